/*
 * ExpandableListView that drives a pinned group-title TextView, overlay_tv, as the list scrolls.
 * On each scroll change it looks at the first visible row. A group header shows the overlay with
 * that group's name. A child row followed by a group header hides or shows the overlay by
 * comparing screen positions. While overlay_tv is null, scrolling only logs. The adapter must be a
 * BaseExpandableListAdapter whose getGroup returns a String.
 */
package com.prilania.grapeagency.customWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class CustomExpandable extends ExpandableListView {
	/**
	 * The owner assigns this public field; nothing here creates it.
	 */
	public TextView overlay_tv;

	public CustomExpandable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Log.i("snow", "onScrollChanged   overlay_tv=" + overlay_tv);
		if (overlay_tv != null) {
			int firstVisibleItem = getFirstVisiblePosition();
			// Converts the flat position, which counts headers and children alike, into a packed
			// value from which the group and row type are extracted.
			long packedPos_1 = getExpandableListPosition(firstVisibleItem);
			int groupPos_1 = ExpandableListView
					.getPackedPositionGroup(packedPos_1);
			int posType_1 = ExpandableListView
					.getPackedPositionType(packedPos_1);
			if (posType_1 == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				overlay_tv.setVisibility(View.VISIBLE);
				// This cast and the String cast below throw ClassCastException if the adapter or
				// its group objects have other types.
				BaseExpandableListAdapter baseExpandableListAdapter = (BaseExpandableListAdapter) getExpandableListAdapter();
				String groupName = (String) baseExpandableListAdapter
						.getGroup(groupPos_1);
				overlay_tv.setText(groupName);
			} else if (posType_1 == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// Only a group header in the next row can push against the pinned title. When the
				// next row is another child, visibility is left as it was.
				int secondVisiblePosition = firstVisibleItem + 1;
				long packedPos_2 = getExpandableListPosition(secondVisiblePosition);
				ExpandableListView.getPackedPositionGroup(packedPos_2);
				int posType_2 = ExpandableListView
						.getPackedPositionType(packedPos_2);
				if (posType_2 == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					// Child views are indexed from the first visible row, so indices 0 and 1 match
					// flat positions firstVisibleItem and firstVisibleItem+1.
					View firstVisibleView = getChildAt(0);
					View secondVisibleView = getChildAt(1);
					if (firstVisibleView != null && secondVisibleView != null) {
						int[] firstVisibleViewLocation = new int[2];
						firstVisibleView
								.getLocationOnScreen(firstVisibleViewLocation);
						int[] secondVisibleViewLocation = new int[2];
						secondVisibleView
								.getLocationOnScreen(secondVisibleViewLocation);
						int[] groupViewLocation = new int[2];

						overlay_tv.getLocationOnScreen(groupViewLocation);
						// Example: overlay top y=100 and height 40 give a bottom of 140. A next
						// header at y=130 hides the overlay; at y=150 it shows.
						int headerViewBottomY = groupViewLocation[1]
								+ overlay_tv.getHeight();
						// 下一个分组头已顶到悬浮标题底部时隐藏悬浮标题，否则显示
						if (secondVisibleViewLocation[1] <= headerViewBottomY) {
							overlay_tv.setVisibility(View.INVISIBLE);
						}
						else if (secondVisibleViewLocation[1] > headerViewBottomY) {
							overlay_tv.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

}

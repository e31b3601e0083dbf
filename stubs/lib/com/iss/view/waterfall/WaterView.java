/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): a scrolling waterfall
 * that spreads the adapter's rows over its columns, each row into the shortest column, and lays them
 * out again whenever the adapter's data changes.
 */
package com.iss.view.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class WaterView extends ScrollView {

	private final LinearLayout columnsLayout;
	private AbsWaterAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public WaterView(Context context) {
		super(context);
		columnsLayout = new LinearLayout(context);
		addView(columnsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(AbsWaterAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		columnsLayout.removeAllViews();
		int columns = Math.max(1, adapter.getColumns());
		int[] heights = new int[columns];
		for (int c = 0; c < columns; c++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			columnsLayout.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			int shortest = 0;
			for (int c = 1; c < columns; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			LinearLayout column = (LinearLayout) columnsLayout.getChildAt(shortest);
			View row = adapter.getView(i, null, column);
			column.addView(row);
			row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += row.getMeasuredHeight();
		}
	}

	public void setSelection(int position) {
		LinearLayout column = (LinearLayout) columnsLayout.getChildAt(0);
		View row = column == null ? null : column.getChildAt(position);
		scrollTo(0, row == null ? 0 : row.getTop());
	}
}

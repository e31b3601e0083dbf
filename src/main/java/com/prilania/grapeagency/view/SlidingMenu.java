package com.prilania.grapeagency.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilania.grapeagency.core.GrapeAgencyApplication;

/**
 * 筛选侧滑: the center view lies over the right view; showRightView slides the center view left by
 * four fifths of the width to show the right panel, and back again.
 */
public class SlidingMenu extends RelativeLayout {

	private View mCenterView;
	private View mRightView;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Replaces the views of an earlier call; the panel starts closed. */
	public void addViews(View center, View right) {
		removeAllViews();
		mCenterView = center;
		mRightView = right;
		// right is added first so center is drawn over it.
		addView(right, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(center, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		show(GrapeAgencyApplication.STATUS_CENTER);
	}

	/** Opens the right panel when it is closed, closes it when it is open. */
	public void showRightView() {
		// addViews must have run before this.
		show(mRightView.getVisibility() == View.VISIBLE ? GrapeAgencyApplication.STATUS_CENTER
				: GrapeAgencyApplication.STATUS_RIGHT);
	}

	private void show(int status) {
		// Kept in the application class, where other code can read which side shows.
		GrapeAgencyApplication.STATUS_POSITION = status;
		boolean right = status == GrapeAgencyApplication.STATUS_RIGHT;
		mRightView.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
		// getWidth is 0 before layout, so opening then moves nothing. Example: width 1080 gives
		// -1080 * 4 / 5 = -864.
		mCenterView.setTranslationX(right ? -getWidth() * 4 / 5 : 0);
	}
}

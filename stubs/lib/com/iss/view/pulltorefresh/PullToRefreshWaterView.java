/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): pull to refresh around
 * a waterfall view.
 */
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.iss.view.waterfall.AbsWaterAdapter;
import com.iss.view.waterfall.WaterView;

public class PullToRefreshWaterView extends PullToRefreshBase<WaterView> {

	public PullToRefreshWaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WaterView createRefreshableView(Context context) {
		return new WaterView(context);
	}

	public void setAdapter(AbsWaterAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}
}

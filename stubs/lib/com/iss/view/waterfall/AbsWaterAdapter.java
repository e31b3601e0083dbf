/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): an adapter for
 * WaterView that also says how many columns its rows are spread over.
 */
package com.iss.view.waterfall;

import android.widget.BaseAdapter;

public abstract class AbsWaterAdapter extends BaseAdapter {

	public abstract int getColumns();
}

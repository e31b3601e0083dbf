/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): pull to refresh around
 * a ListView. As in the framework, the list's first row (position 0) is the refresh header.
 */
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView header;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		header = new TextView(context);
		listView.addHeaderView(header, null, false);
		return listView;
	}

	@Override
	protected void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		header.setText(refreshing ? "加载中..." : "");
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}
}

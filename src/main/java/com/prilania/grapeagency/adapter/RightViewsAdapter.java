/*
 * Feeds a list of comment panel entries, showing each entry's name in a row whose two views are
 * cached in a Holder tag. getSelectText reads the same list by position, so a click handler can
 * get the tapped entry's name.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.CommentPanelBean;

import java.util.ArrayList;
import java.util.List;

public class RightViewsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount is 0; setDataList swaps in the caller's list without notifying the
	 * view.
	 */
	private List<CommentPanelBean> panel;
	public String selectText;

	public RightViewsAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		panel = new ArrayList<CommentPanelBean>();
	}

	public void setDataList(List<CommentPanelBean> panel) {
		this.panel = panel;
	}

	@Override
	public int getCount() {
		return panel.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.right_reviews_item, null);
			holder = new Holder();
			holder.right_reviews_item_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.right_reviews_item_relativelayout);
			holder.right_reviews_item_text = (TextView) convertView
					.findViewById(R.id.right_reviews_item_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.right_reviews_item_text.setText(panel.get(position).name);
		return convertView;
	}

	/**
	 * 根据位置获取点击时的文字内容
	 */
	public String getSelectText(int position) {
		// Also keeps the name in the public selectText field, so it can be read later without the
		// position.
		selectText = panel.get(position).name;
		return selectText;
	}

	public class Holder {
		public RelativeLayout right_reviews_item_relativelayout;
		public TextView right_reviews_item_text;
	}
}

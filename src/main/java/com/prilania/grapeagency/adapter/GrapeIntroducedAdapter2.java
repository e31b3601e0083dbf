/*
 * Lists award names, one string per row, from a list that is given to the constructor and kept by
 * reference.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;

import java.util.ArrayList;

/**
 * 酒款介绍的获奖列表，每行一个奖项
 */
public class GrapeIntroducedAdapter2 extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> li;

	public GrapeIntroducedAdapter2(Context mContext, ArrayList<String> li) {
		this.mContext = mContext;
		this.li = li;
	}

	@Override
	public int getCount() {
		return li.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and every id is 0, so a row's text can be read only from the list
		// itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.prize_for_item, null);
			// On the first inflate the holder stores the TextView in the row's tag, so reused rows
			// skip findViewById.
			holder = new ViewHolder();
			holder.prize_for_item_text = (TextView) convertView
					.findViewById(R.id.prize_for_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.prize_for_item_text.setText(li.get(position));
		return convertView;
	}

	private class ViewHolder {
		public TextView prize_for_item_text;
	}
}

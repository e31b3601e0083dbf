/*
 * Adapter that shows a list of GrapeDetailsPFBean entries, one row each with name, year and value,
 * inflated from my_news_item_layout and recycled through a ViewHolder.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.GrapeDetailsPFBean;

import java.util.ArrayList;

public class GrapeIntroducedAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GrapeDetailsPFBean> li;

	public GrapeIntroducedAdapter(Context mContext,
			ArrayList<GrapeDetailsPFBean> li) {
		this.mContext = mContext;
		// Keeps the caller's list by reference, so the caller's later edits appear after
		// notifyDataSetChanged. The list must be non-null, because getCount reads its size
		// directly.
		this.li = li;
	}

	@Override
	public int getCount() {
		return li.size();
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
		ViewHolder holder=null;
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_news_item_layout, null);
			holder=new ViewHolder();
			holder.my_news_item_grade = (TextView) convertView
					.findViewById(R.id.my_news_item_grade);
			holder.my_news_item_year = (TextView) convertView
					.findViewById(R.id.my_news_item_year);
			holder.my_news_item_num = (TextView) convertView
					.findViewById(R.id.my_news_item_num);
			convertView.setTag(holder);
		}else{
			// A recycled row reuses the holder stored in its tag, so findViewById runs only on
			// first inflation.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.my_news_item_grade.setText(li.get(position).name);
		holder.my_news_item_year.setText(li.get(position).year);
		holder.my_news_item_num.setText(li.get(position).value);
		return convertView;
	}

	private class ViewHolder {
		public TextView my_news_item_grade;
		public TextView my_news_item_year;
		public TextView my_news_item_num;
	}
}

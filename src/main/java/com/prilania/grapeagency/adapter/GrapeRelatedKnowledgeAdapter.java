/*
 * Shows article titles, the name of each GetWineKnowLedgeBean, one per row. setData replaces the
 * list and redraws, and the list starts empty, so getCount is 0 before any data arrives.
 */
package com.prilania.grapeagency.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.GetWineKnowLedgeBean;

import java.util.ArrayList;

/**
 * 酒款相关知识列表，每行一篇文章的标题
 */
public class GrapeRelatedKnowledgeAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<GetWineKnowLedgeBean> list = new ArrayList<GetWineKnowLedgeBean>();

	public GrapeRelatedKnowledgeAdapter(Activity mContext) {
		this.mContext = mContext;
	}

	/** null 时清空列表 */
	public void setData(ArrayList<GetWineKnowLedgeBean> data) {
		// A non-null list is kept by reference, not copied.
		list = data != null ? data : new ArrayList<GetWineKnowLedgeBean>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a row slot, not an article.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grape_related_knowledge, null);
		}
		// Looked up on every call, whether the row is new or reused.
		text = (TextView) convertView.findViewById(R.id.text_id);
		text.setText(list.get(position).name);
		return convertView;
	}
}

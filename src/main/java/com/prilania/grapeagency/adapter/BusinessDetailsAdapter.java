/*
 * List adapter for comment rows, each showing a nickname, a rating word, a source site prefixed
 * with "来自：" and the comment text. Callers feed data through setDataList, which replaces or
 * appends to the adapter's own list and then notifies the list view. getView binds one entry per
 * row through a recycled ViewHolder.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.GrapeDetailsCommentDataBean;

import java.util.ArrayList;
import java.util.List;

public class BusinessDetailsAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<GrapeDetailsCommentDataBean> grapeDetailsCommentDataList;

	public BusinessDetailsAdapter(Context context) {
		this.mContext = context;
		grapeDetailsCommentDataList = new ArrayList<GrapeDetailsCommentDataBean>();
	}

	/**
	 * With isClear false the new items are appended, as when loading another page; with true the
	 * list is emptied first. The list must be non-null, since addAll throws on null, and an empty
	 * list still triggers a redraw.
	 */
	public void setDataList(List<GrapeDetailsCommentDataBean> list,
			boolean isClear) {
		if (isClear) {
			grapeDetailsCommentDataList.clear();
		}
		grapeDetailsCommentDataList.addAll(list);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return grapeDetailsCommentDataList != null ? grapeDetailsCommentDataList
				.size() : 0;
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so code that reads a
	 * clicked row from the adapter gets no data.
	 */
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
		ViewHolder holder = null;
		// The position comes from the list view and stays below getCount, which is the size of the
		// list read here.
		GrapeDetailsCommentDataBean data = grapeDetailsCommentDataList
				.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.business_item_layout, null);
			holder = new ViewHolder();
			holder.user = (TextView) convertView
					.findViewById(R.id.business_user_name);
			holder.haoping = (TextView) convertView
					.findViewById(R.id.business_user_haoping);
			holder.from = (TextView) convertView
					.findViewById(R.id.business_from);
			holder.pinglun = (TextView) convertView
					.findViewById(R.id.business_pinglun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.user.setText(data.nickname);
		holder.haoping.setText(data.comm_word);
		holder.from.setText("来自：" + data.sitename);
		holder.pinglun.setText(data.content);
		return convertView;
	}

	private class ViewHolder {
		private TextView user;
		private TextView haoping;
		private TextView from;
		private TextView pinglun;
	}
}

/*
 * Shows city names, one per row, from a list of CityBean swapped in by setData.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.CityBean;

import java.util.ArrayList;
import java.util.List;

/** 城市列表 */
public class SettingCityAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so no rows show until setData receives a non-null list.
	 */
	private List<CityBean> list = new ArrayList<CityBean>();

	public SettingCityAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<CityBean> list) {
		// A null list is ignored: the previous list stays and no redraw happens.
		if (list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the row layout's own parameters
			// without adding the row to the list directly.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_id)).setText(list.get(position).name);
		return convertView;
	}
}

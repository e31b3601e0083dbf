/*
 * Lists CountryBean names in rows that reuse the item_wineknowledge layout. setData swaps in the
 * caller's list and redraws, and getItem and getItemId return the bean and its position.
 */
package com.prilania.grapeagency.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.CountryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the countries of one catalogue entry, drawn like the catalogue rows.
 */
public class CountryAdapter extends BaseAdapter {

	private Activity context;
	private List<CountryBean> list = new ArrayList<CountryBean>();

	public CountryAdapter(Activity context) {
		this.context = context;
	}

	public void setData(List<CountryBean> list) {
		// The caller's list is kept as it is, not copied, so later changes to it show after the
		// next refresh.
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and then reused; the TextView is looked up again on every
			// call because no holder is kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wineknowledge, null);
		}
		((TextView) convertView.findViewById(R.id.knowledge_list)).setText(list.get(position).name);
		return convertView;
	}
}

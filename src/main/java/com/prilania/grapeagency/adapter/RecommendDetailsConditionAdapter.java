/*
 * Lists the drinking conditions for a recommendation, one text row per RecommendDetailsCondition
 * showing its name. setData replaces every row and redraws, and getView reuses row views through a
 * Holder kept in each view's tag.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.RecommendDetailsCondition;

import java.util.ArrayList;

/**
 * 推荐详情 适合的饮用条件Adapter
 * 
 * 
 */
public class RecommendDetailsConditionAdapter extends BaseAdapter {

	private Context con = null;
	/**
	 * Created empty in the constructor; setData clears and refills this same list rather than
	 * swapping in the caller's list.
	 */
	private ArrayList<RecommendDetailsCondition> li = null;

	public RecommendDetailsConditionAdapter(Context con) {

		this.con = con;
		if (li == null) {
			li = new ArrayList<RecommendDetailsCondition>();
		}
	}

	/**
	 * Replaces all rows with conditions. A null list throws from addAll.
	 */
	public void setData(ArrayList<RecommendDetailsCondition> conditions) {
		
		if (this.li != null) {
			this.li.clear();
		}
		this.li.addAll(conditions);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return li.size() == 0 || li == null ? 0 : li.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and all ids are 0; rows are read only through getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		// A new row is inflated and its single text view cached in the tag, so recycled rows skip
		// the lookup.
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(con).inflate(
					R.layout.recommend_details_condition_item, null);
			h.reco_detail_condit_text = (TextView) convertView
					.findViewById(R.id.reco_detail_condit_text);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		h.reco_detail_condit_text.setText(li.get(position).name);
		return convertView;
	}

	public class Holder {
		public TextView reco_detail_condit_text;
	}

}

/*
 * Drives an expandable list of recommendation filters: each RecommendConditionItem is a group
 * showing its name, and its sub list gives the children, each showing its value. setData replaces
 * the list by reference and redraws.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.RecommendConditionItem;

import java.util.ArrayList;

/**
 * 推荐筛选条件Adapter: groups are the condition groups, children their choices.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<RecommendConditionItem> list = new ArrayList<RecommendConditionItem>();

	public MyExpandableListAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<RecommendConditionItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).sub.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).sub.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups because only the child position is used; hasStableIds
		// returning false tells the list not to rely on ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Group and child rows use their own layouts, inflated once and then reused, with the
			// TextView found again on each call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelist_group_item, null);
		}
		TextView group_tv = (TextView) convertView.findViewById(R.id.group_tv);
		group_tv.setText(list.get(groupPosition).name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelist_child_item, null);
		}
		TextView child_tv = (TextView) convertView.findViewById(R.id.child_tv);
		// Example: getChildView(2, 0, ...) shows list.get(2).sub.get(0).value.
		child_tv.setText(list.get(groupPosition).sub.get(childPosition).value);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver child clicks to its child click listener.
		return true;
	}
}

/*
 * Adapter that binds a list of GrapeDetailsPFBean to rows showing name, year and value.
 * setDataList hands the list in by reference, and getView reads it directly.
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

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<GrapeDetailsPFBean> mList;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's own list and does not call notifyDataSetChanged, so the caller must
	 * notify an attached list view. Returns the same reference.
	 */
	public List<GrapeDetailsPFBean> setDataList(List<GrapeDetailsPFBean> list) {
		mList = list;
		return mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grapedetails_comment_listview_item, null);
			holder = new ViewHolder();
			holder.grape_details_RP_grade = (TextView) convertView
					.findViewById(R.id.grape_details_RP_grade);
			holder.grape_details_grade_year = (TextView) convertView
					.findViewById(R.id.grape_details_grade_year);
			holder.grape_details_grade_grade = (TextView) convertView
					.findViewById(R.id.grape_details_grade_grade);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The three text fields come straight from the bean at this position, with no formatting.
		holder.grape_details_RP_grade.setText(mList.get(position).name);
		holder.grape_details_grade_year.setText(mList.get(position).year);
		holder.grape_details_grade_grade.setText(mList.get(position).value);

		return convertView;
	}

	@Override
	public int getCount() {
		// Returns zero for both a null list and an empty one, so the adapter can be attached
		// before setDataList is called.
		return mList!=null && mList.size()>0?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		private TextView grape_details_RP_grade;
		private TextView grape_details_grade_year;
		private TextView grape_details_grade_grade;
	}
}

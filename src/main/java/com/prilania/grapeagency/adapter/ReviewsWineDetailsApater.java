/*
 * Backs a list of wine review rows. A LinkedList of comment beans is filled by setDataList or
 * addItem, trimmed from its tail by removeItem, and read by position in getView. getView inflates
 * a review row only for a new view and keeps its five text views in a Holder stored as the view's
 * tag. Only addItem notifies the list view; the other two mutators change the list without a
 * refresh.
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

import java.util.LinkedList;
import java.util.List;

public class ReviewsWineDetailsApater extends BaseAdapter {
	/**
	 * Starts as an empty list so getCount returns 0 before any data arrives; setDataList points
	 * this field at the caller's own list.
	 */
	private LinkedList<GrapeDetailsCommentDataBean> grapeDetailsCommentDataList = new LinkedList<GrapeDetailsCommentDataBean>();
	private Context mContext;

	public ReviewsWineDetailsApater(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setDataList(
			LinkedList<GrapeDetailsCommentDataBean> grapeDetailsCommentDataList) {
		this.grapeDetailsCommentDataList = grapeDetailsCommentDataList;
	}

	/**
	 * Appends srclist in order, after optionally emptying the list: clear=true replaces the
	 * contents and clear=false adds a further page. A null or empty srclist with clear=true just
	 * empties the list, and a null field left by setDataList is recreated first.
	 */
	public void addItem(List<GrapeDetailsCommentDataBean> srclist, boolean clear) {
		if (grapeDetailsCommentDataList == null) {
			grapeDetailsCommentDataList = new LinkedList<GrapeDetailsCommentDataBean>();
		}
		if (clear) {
			grapeDetailsCommentDataList.clear();
		}
		if (srclist != null && srclist.size() > 0) {
			for (GrapeDetailsCommentDataBean item : srclist) {
				grapeDetailsCommentDataList.add(item);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes to - from + 1 entries from the end of the list, whatever indices they name. With 10
	 * entries, removeItem(7, 9) drops the last three, while removeItem(5, 12) does nothing because
	 * 12 is past the last index.
	 */
	public void removeItem(int from, int to) {
		if (grapeDetailsCommentDataList == null
				|| grapeDetailsCommentDataList.size() <= 0 || from < 0
				|| to >= grapeDetailsCommentDataList.size()) {
			return;
		}
		for (int i = from; i <= to; i++) {
			grapeDetailsCommentDataList.removeLast();
		}
	}

	@Override
	public int getCount() {
		return grapeDetailsCommentDataList.size();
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
		// Inflation and the five lookups happen only for a new row; recycled rows get their Holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.reviews_wine_details_item, null);
			holder = new Holder();
			holder.wine_details_reviews_username = (TextView) convertView
					.findViewById(R.id.wine_details_reviews_username);
			holder.wine_details_reviews_from = (TextView) convertView
					.findViewById(R.id.wine_details_reviews_from);

			holder.wine_details_reviews_isDrink = (TextView) convertView
					.findViewById(R.id.wine_details_reviews_isDrink);

			holder.wine_details_reviews_rank = (TextView) convertView
					.findViewById(R.id.wine_details_reviews_rank);

			holder.wine_details_reviews_context = (TextView) convertView
					.findViewById(R.id.wine_details_reviews_context);
			System.out.println("   adapter   " + grapeDetailsCommentDataList);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (grapeDetailsCommentDataList != null) {
			holder.wine_details_reviews_username
					.setText(grapeDetailsCommentDataList.get(position).nickname);
			// The site name is shown after a fixed text prefix.
			holder.wine_details_reviews_from.setText("来自"
					+ grapeDetailsCommentDataList.get(position).sitename);

			holder.wine_details_reviews_isDrink
					.setText(grapeDetailsCommentDataList.get(position).isdrink);

			holder.wine_details_reviews_rank
					.setText(grapeDetailsCommentDataList.get(position).comm_word);

			holder.wine_details_reviews_context
					.setText(grapeDetailsCommentDataList.get(position).content);
		}

		return convertView;
	}

	public class Holder {
		public TextView wine_details_reviews_username;
		public TextView wine_details_reviews_from;
		public TextView wine_details_reviews_isDrink;
		public TextView wine_details_reviews_rank;
		public TextView wine_details_reviews_context;

	}
}

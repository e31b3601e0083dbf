/*
 * Binds a list of GroupBean entries to rows that show a name and, when wanted, an uppercase letter
 * header above it. getView reuses recycled row views through a holder kept in each view's tag,
 * then fills the holder's two text views according to the type field.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class WineKnowListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<GroupBean> list=new ArrayList<GroupBean>();
	/**
	 * Display mode read on every bind: 0 shows the name with an optional letter header, and 1
	 * shows the name with a leading space and never a header.
	 */
	private int type;

	public WineKnowListAdapter(Context context, List<GroupBean> list)
	{
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WineKnowList mKnowList;
		// A row is inflated only when no recycled view is offered; its two text views are cached
		// in the tag so later binds skip the lookups.
		if (convertView == null)
		{
			mKnowList = new WineKnowList();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wineknowlist, null);
			mKnowList.name = (TextView) convertView.findViewById(R.id.item_wineknowlege_list_name);
			mKnowList.alpha = (TextView) convertView.findViewById(R.id.item_wineknowlege_list_alpha);
			convertView.setTag(mKnowList);
		}
		else
		{
			mKnowList = (WineKnowList) convertView.getTag();
		}

		GroupBean mGroupBean = list.get(position);
		if (type == 0)
		{
			mKnowList.name.setText(mGroupBean.name);
			// The header has to be hidden explicitly in the else branch, because a recycled row
			// may still show the header of its previous item; fword "b" is shown as "B".
			if (mGroupBean.isAlphashow == true)
			{
				mKnowList.alpha.setText(mGroupBean.fword.toUpperCase());
				mKnowList.alpha.setVisibility(View.VISIBLE);
			}
			else
			{
				mKnowList.alpha.setVisibility(View.GONE);
			}
		}
		if (type == 1)
		{
			mKnowList.name.setText(" " + mGroupBean.name);
			mKnowList.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}

	class WineKnowList
	{
		TextView name;
		TextView alpha;
	}
}

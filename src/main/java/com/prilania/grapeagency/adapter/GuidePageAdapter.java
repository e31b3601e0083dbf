/*
 * Pages through a fixed list of ready-made views: instantiateItem adds the view at that position
 * to the container and returns the view itself as the page key. isViewFromObject matches pages by
 * identity, and destroyItem removes the view again.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页Adapter: one page per view of the list.
 */
public class GuidePageAdapter extends PagerAdapter {

	private List<View> views;
	private Context mContext;

	public GuidePageAdapter(List<View> views, Context context) {
		this.views = views;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}

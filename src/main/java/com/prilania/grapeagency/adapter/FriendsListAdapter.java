/*
 * Adapter for a friend list whose rows show an avatar, a nickname and an optional letter header.
 * Avatars load through the shared ImageLoader with memory and disk caching and RGB_565 decoding.
 * The type field picks the layout: 0, its default, shows the letter headers, and 1 indents the
 * name and hides them.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.MyfrindsBean;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendsListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<MyfrindsBean> list = new ArrayList<MyfrindsBean>();
	private int type;
	private DisplayImageOptions options;

	public FriendsListAdapter(Context mContext, List<MyfrindsBean> list) {
		this.mContext = mContext;
		this.list = list;

		// One options object is built per adapter and reused for every row's avatar request.
		options = new DisplayImageOptions.Builder().cacheInMemory()// 设置下载的图片是否缓存在内存中
				.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
				.decodingOptions(getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 avatar takes 20,000
	 * bytes rather than 40,000. inPurgeable and inInputShareable let older Android versions
	 * reclaim the decoded pixels.
	 */
	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	/**
	 * The list given to the constructor must be non-null, because its size is read here directly.
	 */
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		WineKnowList holder = null;

		if (convertView == null) {
			holder = new WineKnowList();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_wineknowlist, null);

			holder.name = (TextView) convertView
					.findViewById(R.id.item_wineknowlege_list_name);
			holder.alpha = (TextView) convertView
					.findViewById(R.id.item_wineknowlege_list_alpha);
			holder.avaster_img = (ImageView) convertView
					.findViewById(R.id.avaster_img);
			convertView.setTag(holder);
		} else {
			holder = (WineKnowList) convertView.getTag();
		}
		MyfrindsBean friend = list.get(position);
		// The avatar is requested only when a URL is present.
		if (friend.avaster != null) {
			holder.avaster_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(friend.avaster, holder.avaster_img,
					options);
		}
		if (type == 0) {
			holder.name.setText(friend.nickname);
			// When isAlphashow is set, the header shows fword upper-cased, so "m" becomes "M".
			// Otherwise GONE removes the header's space, so the row sits flush.
			if (friend.isAlphashow) {
				holder.alpha.setText(friend.fword.toUpperCase());
				holder.alpha.setVisibility(View.VISIBLE);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
		}
		if (type == 1) {
			// The plain layout puts a leading space before the name and always hides the header.
			holder.name.setText(" " + friend.nickname);
			holder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}

	class WineKnowList {
		TextView name;
		TextView alpha;
		ImageView avaster_img;
	}
}

/*
 * Feeds a single-column waterfall of top-ranked wines. addItem appends or replaces pages of
 * recommendation beans. getView binds each bean into a row with two square pictures, the wine's
 * texts and a collapsible block of recommendation lines. Clicking either picture opens the details
 * screen for that wine's md5id. Rows are recycled through a ViewHolder tag, so every bind resets
 * the recommendation block and the expand button before filling them for the current item.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.GrapeDetailsActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.ReCommBean;
import com.prilania.grapeagency.view.View_Top100_Item;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.view.waterfall.AbsWaterAdapter;

import java.util.LinkedList;
import java.util.List;

public class Top100Adapter extends AbsWaterAdapter {
	private LinkedList<ReCommBean> list = null;
	/**
	 * Refreshed from the display on each getView; only width feeds the picture size.
	 */
	private int width;
	private int height;
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Handler handler;
	
	public Top100Adapter(Context context, Handler handler) {
		this.mContext = context;
		this.handler = handler;
		
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.wine_image_big_placeholder).showImageForEmptyUri(R.drawable.wine_image_big_placeholder).showImageOnFail(R.drawable.wine_image_big_placeholder)
				.cacheInMemory().cacheOnDisc().decodingOptions(getOptions()).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	/**
	 * clear=true empties the list first; a non-empty srclist is then appended in order, and the
	 * view is notified either way.
	 */
	public void addItem(List<ReCommBean> srclist, boolean clear) {
		if (this.list == null) {
			this.list = new LinkedList<ReCommBean>();
		}

		if (clear) {
			list.clear();
		}

		if (srclist != null && srclist.size() > 0) {
			list.addAll(srclist);
		}
		notifyDataSetChanged();
	}

	public void setHandler(final Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Drops to - from + 1 beans from the end, whatever indices they name: with 20 beans,
	 * removeItem(10, 19) removes the last ten. Out-of-range arguments return without change, and
	 * no refresh follows.
	 */
	public void removeItem(int from, int to) {
		if (this.list == null || list.size() <= 0 || from < 0 || to >= list.size()) {
			return;
		}

		for (int i = from; i <= to; i++) {
			list.removeLast();
		}
	}

	public void clear() {
		// The list is only refreshed when there was something to remove.
		if (list != null && !list.isEmpty()) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Returns 0 before the first addItem, so the list view asks getView for no rows while list
		// is null.
		return list == null ? 0 : list.size();
	}

	@Override
	public ReCommBean getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read once per bind and captured by the click listeners below, so each listener acts on
		// the bean this row showed when it was bound.
		final ReCommBean recomm = list.get(position);
		ViewHolder holder;

		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.top100_listview_etim, null);
			holder = new ViewHolder();
			holder.recommend = (LinearLayout)convertView.findViewById(R.id.top100_recommend);
			holder.getMore = (LinearLayout)convertView.findViewById(R.id.top100_get_more);
			holder.btn_getmore = (TextView)convertView.findViewById(R.id.top100_btn_get_more);
			holder.img_getmore = (ImageView)convertView.findViewById(R.id.top100_img_get_more);
			
			holder.img1 = (ImageView) convertView.findViewById(R.id.top100_image1);
			// Each picture is a square of half the screen width after subtracting 46: on a
			// 720-pixel-wide display that is (720 - 46) / 2 = 337 pixels a side.
			int widthAndHeigh = (width-46)/2;
			ViewGroup.LayoutParams para = holder.img1.getLayoutParams();
			para.width = widthAndHeigh;
			para.height = widthAndHeigh;
			holder.img1.setLayoutParams(para);
			
			holder.img2 = (ImageView) convertView.findViewById(R.id.top100_image2);
			// Reuses img1's params object, so both pictures have the same square size.
			holder.img2.setLayoutParams(para);
			
			holder.c_name = (TextView) convertView.findViewById(R.id.top100_c_name);
			holder.e_name = (TextView) convertView.findViewById(R.id.top100_e_name);
			holder.price = (TextView) convertView.findViewById(R.id.top100_price);
			holder.selltot = (TextView) convertView.findViewById(R.id.top100_selltot);
			holder.drink = (TextView) convertView.findViewById(R.id.top100_drink);
			holder.wdrink = (TextView) convertView.findViewById(R.id.top100_wdrink);
			holder.favonum = (TextView) convertView.findViewById(R.id.top100_favonum);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.c_name.setText(recomm.cn_title);
		holder.e_name.setText(recomm.en_title);
		holder.price.setText("￥"+recomm.price);
		holder.selltot.setText(recomm.selltot);
		holder.wdrink.setText(recomm.wdrink);
		holder.drink.setText(recomm.drink);
		holder.favonum.setText(recomm.favonum);

		// A recycled row drops the lines of its earlier item and starts collapsed.
		holder.recommend.removeAllViews();
		// Resets the toggle text, which is also the state the expand listener tests.
		holder.btn_getmore.setText("多看几条");
		holder.img_getmore.setImageResource(R.drawable.down_rectangle);
		if (recomm.reco_info != null) {
			// Adds the first recommendation on every bind.
			holder.recommend.addView(new View_Top100_Item(mContext, recomm.reco_info[0]));
		}

		if (recomm.pics != null) {
			if (recomm.pics[0] != null) {
				imageLoader.displayImage(recomm.pics[0], holder.img1, options);
			}
			if (recomm.pics.length > 1) {
				imageLoader.displayImage(recomm.pics[1], holder.img2, options);
			}
		}

		if (recomm.reco_info != null) {
			// Expanding reads reco_info[1] and reco_info[2], so the button appears only when there
			// are at least three entries; entries beyond the third are never shown.
			if (recomm.reco_info.length > 2) {
				holder.getMore.setVisibility(View.VISIBLE);
				final ViewHolder holder1 = holder;
				// The listener is replaced on every bind, so a recycled row's button works on this
				// item's lines.
				holder.getMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button text holds the toggle state: the default label means
						// collapsed, so the two extra lines are added after the first, and any
						// other text means expanded.
						if (holder1.btn_getmore.getText().equals("多看几条")) {
							for (int i = 0; i < 2; i++) {
								holder1.recommend.addView(new View_Top100_Item(mContext, recomm.reco_info[i + 
										1]));
							}
							holder1.btn_getmore.setText("收起");
							holder1.img_getmore.setImageResource(R.drawable.up_rectangle);
						} else {
							// Removing index 1 twice drops both added lines, because the first
							// removal shifts the third line into index 1. The first recommendation
							// stays at index 0.
							holder1.recommend.removeViewAt(1);
							holder1.recommend.removeViewAt(1);
							holder1.btn_getmore.setText("多看几条");
							holder1.img_getmore.setImageResource(R.drawable.down_rectangle);
						}
					}
				});
			} else {
				holder.getMore.setVisibility(View.GONE);
			}
		} else {
			// No lines to expand: a recycled row must not keep its earlier item's expand button.
			holder.getMore.setVisibility(View.GONE);
		}
			
		// Both pictures open the same details screen, passing this wine's md5id under the "md5id"
		// key.
		holder.img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext,GrapeDetailsActivity.class);
				in.putExtra("md5id", recomm.md5id);
				mContext.startActivity(in);
			}
		});
		holder.img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext,GrapeDetailsActivity.class);
				in.putExtra("md5id", recomm.md5id);
				mContext.startActivity(in);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView btn_getmore;
		ImageView img_getmore;
		LinearLayout getMore;
		LinearLayout recommend;
		ImageView img1;
		ImageView img2;
		TextView c_name;
		TextView e_name;
		TextView price;
		TextView selltot;
		TextView wdrink;
		TextView drink;
		TextView favonum;
	}

	@Override
	public int getColumns() {
		return 1;
	}

}

/*
 * Shows wine search results. setData swaps in a list of wine beans and refreshes, and getView
 * fills a row with the bean's titles, grade, award, price and four counts, then hands the picture
 * URL to the shared image loader. The loader options are built once in the constructor. They give
 * every row the same small placeholder while loading, for an empty URL and on failure, and cache
 * images in memory and on disk.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.SearchWineDataBean;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class ScanWineListAdapter extends BaseAdapter {
	private List<SearchWineDataBean> data;
	private Context context;
	/**
	 * The loader comes from getInstance, the same call the other adapters use, so they all get the
	 * same loader object.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ScanWineListAdapter(Context context) {
		super();
		this.context = context;
		data = new LinkedList<SearchWineDataBean>();

		// Decoding to RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at
		// the cost of transparency.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wine_image_small_placeholder)
				.showImageForEmptyUri(
						R.drawable.wine_image_small_placeholder)
				.showImageOnFail(
						R.drawable.wine_image_small_placeholder).cacheInMemory()
				.cacheOnDisc().decodingOptions(getOptions()).bitmapConfig(
						Bitmap.Config.RGB_565).build();
	}

	/**
	 * Builds the decode options passed to the loader: RGB_565 pixels, plus the purgeable and
	 * input-shareable flags that let the system reclaim decoded pixel memory and decode again from
	 * the kept input. Each call returns a new object.
	 */
	public BitmapFactory.Options getOptions() {

		BitmapFactory.Options opt = new BitmapFactory.Options();

		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		opt.inPurgeable = true;

		opt.inInputShareable = true;

		return opt;

	}

	/**
	 * Replaces the list by reference and redraws; the constructor's empty list keeps getCount at 0
	 * until this is called.
	 */
	public void setData(List<SearchWineDataBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wine_list_layout, null);
			holder = new ViewHolder();
			holder.item = (RelativeLayout) convertView
					.findViewById(R.id.wine_list_item);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_icon);
			holder.cn_title = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_cn_title);
			holder.en_title = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_en_title);

			holder.wine_grade = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_grade);
			holder.wine_grade_value = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_grade_value);

			holder.what_awards = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_what_awards);
			holder.wine_awards = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_awards);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_price);

			holder.sale_num = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_sale_num);
			holder.comment_num = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_comment_num);
			holder.recommend_num = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_recommend_num);
			holder.collect_num = (TextView) convertView
					.findViewById(R.id.item_wine_list_layout_wine_collect_num);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cn_title.setText(data.get(position).cn_title);
		holder.en_title.setText(data.get(position).en_title);
		// Grade and award each use two views: a label from the bean followed by a colon, then the
		// value.
		holder.wine_grade.setText(data.get(position).fenname + ":");
		holder.wine_grade_value.setText(data.get(position).fen);
		holder.what_awards.setText(data.get(position).awardname + ":");
		holder.wine_awards.setText(data.get(position).award);
		// The price gets a yuan sign, and the four counts below each get a fixed text label.
		holder.price.setText("￥" + data.get(position).price);
		holder.sale_num.setText("已售  " + data.get(position).selltot);
		holder.comment_num.setText("评论  " + data.get(position).commnum);
		holder.recommend_num.setText("推荐  " + data.get(position).recotot);
		holder.collect_num.setText("收藏  " + data.get(position).favonum);

		// Runs on every bind, recycled rows included, with this row's URL and the shared options.
		imageLoader.displayImage(data.get(position).pic, holder.icon,
				options);
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout item;
		ImageView icon;
		TextView cn_title;
		TextView en_title;
		TextView wine_grade;
		TextView wine_grade_value;
		TextView what_awards;
		TextView wine_awards;
		TextView price;
		TextView sale_num;
		TextView comment_num;
		TextView recommend_num;
		TextView collect_num;
	}

}

/*
 * Binds SearchWineDataBean items to wine list rows holding titles, an optional grade line, an
 * optional awards line, a price, four counters and a thumbnail. The constructor builds the image
 * display options once, and getView reuses those options for every row while recycling row views
 * through a ViewHolder kept in the view tag. Each bind rewrites every field of the holder, so no
 * value from a recycled row's previous item stays on screen.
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

import java.util.ArrayList;

public class WineListAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views, found once on inflation, so later binds avoid repeated
	 * findViewById calls.
	 */
	private class ViewHolder{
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
		RelativeLayout wine_list_relative_grade;
		RelativeLayout wine_list_relative_awards;
	}
	private Context context;
	/**
	 * Shared loader instance that fetches each row's picture asynchronously into the row's icon.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ArrayList<SearchWineDataBean> data;
	
	public WineListAdapter(Context context, ArrayList<SearchWineDataBean> data) {
		this.context = context;
		this.data = data;
		// The same placeholder drawable is shown while loading, when the picture address is empty
		// and when loading fails; pictures are cached in memory and on disc and decoded as
		// RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wine_image_small_placeholder)
				.showImageForEmptyUri(R.drawable.wine_image_small_placeholder)
				.showImageOnFail(R.drawable.wine_image_small_placeholder)
				.cacheInMemory()
				.cacheOnDisc()
				.decodingOptions(getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	/**
	 * Decode settings for thumbnails: RGB_565 takes two bytes per pixel instead of four for
	 * ARGB_8888, and the purgeable and input-shareable flags let the system free decoded pixels
	 * under memory pressure and decode them again from the kept input.
	 */
	public BitmapFactory.Options getOptions()
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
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
		// Inflating happens only for a missing convertView; the holder is stored in the tag so a
		// recycled row is bound through the getTag branch.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wine_list_layout, null);
			holder = new ViewHolder();
			holder.item = (RelativeLayout) convertView.findViewById(R.id.wine_list_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_wine_list_layout_wine_icon);
			holder.cn_title = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_cn_title);
			holder.en_title = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_en_title);
			holder.wine_grade = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_grade);
			holder.wine_grade_value = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_grade_value);
			holder.what_awards = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_what_awards);
			holder.wine_awards = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_awards);
			holder.price = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_price);
			holder.sale_num = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_sale_num);
			holder.comment_num = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_comment_num);
			holder.recommend_num = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_recommend_num);
			holder.collect_num = (TextView) convertView.findViewById(R.id.item_wine_list_layout_wine_collect_num);
			holder.wine_list_relative_grade = (RelativeLayout) convertView.findViewById(R.id.item_wine_list_relative_grade);
			holder.wine_list_relative_awards = (RelativeLayout) convertView.findViewById(R.id.item_wine_list_relative_awards);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.cn_title.setText(data.get(position).cn_title);
		// A literal "null" text title is replaced by an empty string, and the replacement is
		// written back into the data item, so later binds of that item see the empty string.
		if(data.get(position).en_title.equals("null")){
			data.get(position).en_title = "";
		}
		holder.en_title.setText(data.get(position).en_title);
		
		// The grade line is shown only for a non-empty fenname, as "fenname:" followed by fen;
		// otherwise it is hidden, and it must be made visible again here because the recycled row
		// may have hidden it for an earlier item.
		if(data.get(position).fenname!=null && !data.get(position).fenname.equals("")){
			if(holder.wine_list_relative_grade.getVisibility()==View.GONE){
				holder.wine_list_relative_grade.setVisibility(View.VISIBLE);
			}
			holder.wine_grade.setText(data.get(position).fenname+":");
			holder.wine_grade_value.setText(data.get(position).fen);
		}else{
			holder.wine_list_relative_grade.setVisibility(View.GONE);
		}
		
		// Awards follow the same rule as the grade: shown for a non-empty awardname, hidden
		// otherwise.
		if(data.get(position).awardname!=null && !data.get(position).awardname.equals("")){
			if(holder.wine_list_relative_awards.getVisibility()==View.GONE){
				holder.wine_list_relative_awards.setVisibility(View.VISIBLE);
			}
			holder.what_awards.setText(data.get(position).awardname);
			holder.wine_awards.setText(data.get(position).award);
		}else{
			holder.wine_list_relative_awards.setVisibility(View.GONE);
		}
		
		// Price and the four counters are prefixed with fixed labels; a price of "88" is shown
		// with the currency sign as "￥88".
		holder.price.setText("￥"+data.get(position).price);
		holder.sale_num.setText("已售  "+data.get(position).selltot);
		holder.comment_num.setText("评论  "+data.get(position).commnum);
		holder.recommend_num.setText("推荐  "+data.get(position).recotot);
		holder.collect_num.setText("收藏  "+data.get(position).favonum);
		// The picture is loaded with the shared options, so an empty or failing address falls back
		// to the placeholder.
		imageLoader.displayImage(data.get(position).pic, holder.icon, options);
		return convertView;
	}
}

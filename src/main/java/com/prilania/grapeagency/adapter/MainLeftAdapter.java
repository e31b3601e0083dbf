/*
 * Drives a home-screen list with six rows: five category picks and one recommended knowledge
 * article. setData appends FirstBean entries, replaces the RecommendBean and asks the list to
 * redraw. On each getView the entries are sorted by type_id into a five-slot array; rows 0 to 4
 * show the matching slot's wine, reviewer and pictures. Row 5 shows the recommendation and opens
 * WineKnowledgeDetailsActivity when tapped. The two image option sets share decoding settings and
 * differ only in their placeholder drawable.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.WineKnowledgeDetailsActivity;
import com.prilania.grapeagency.been.FirstBean;
import com.prilania.grapeagency.been.FirstPageBean;
import com.prilania.grapeagency.been.RecommendBean;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainLeftAdapter extends BaseAdapter {

	private Context mContext;
	private List<FirstBean> list;
	
	/**
	 * Starts as an empty bean and is replaced by each setData call; only row 5 reads it.
	 */
	private RecommendBean reco = new RecommendBean();
	
	private DisplayImageOptions options;
	private DisplayImageOptions wineOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Indexed by row position 0 to 4 and refilled from list at the start of every getView.
	 */
	private FirstBean[] slots=new FirstBean[5];
	
	public MainLeftAdapter(Context context){
		mContext = context;
		list = new ArrayList<FirstBean>();
		// The person placeholder set serves avatars; wineOptions serves the product pictures in
		// img1, img2 and img3.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.person_image_placeholder)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.person_image_placeholder)
		// 设置图片加载/解码过程中错误时候显示的图片
		.showImageOnFail(R.drawable.person_image_placeholder)
		.cacheInMemory()// 启用内存缓存
		.cacheOnDisc()// 启用外存缓存
		.decodingOptions(getOptions())// 设置解码选项
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		wineOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.wine_image_small_placeholder)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.wine_image_small_placeholder)
		// 设置图片加载/解码过程中错误时候显示的图片
		.showImageOnFail(R.drawable.wine_image_small_placeholder)
		.cacheInMemory()// 启用内存缓存
		.cacheOnDisc()// 启用外存缓存
		.decodingOptions(getOptions())// 设置解码选项
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * @category 创建DECODING配置
	 * @return 配置后的DECODING
	 */
	public BitmapFactory.Options getOptions() {
		// RGB_565 halves pixel memory compared with ARGB_8888, and the purgeable flags let older
		// Android versions reclaim decoded pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}
	@Override
	public int getCount() {
		// Six rows whenever any entry is loaded, five category rows plus the recommendation row;
		// zero keeps the list empty until setData brings entries.
		return (list!=null&&list.size()>0)?6:0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed only by position, so no item object or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void setData(FirstPageBean firstPageBean){
		
		if(firstPageBean!=null){
			if(list == null){
				list = new ArrayList<FirstBean>();
			}
			
			// Entries are appended and never cleared, so repeated calls accumulate; the slot scan
			// keeps the last match per type, so newer entries take over their rows.
			if(firstPageBean!=null&&firstPageBean.list!=null&&firstPageBean.list.size()>0){
				list.addAll(firstPageBean.list);
			}
			
			// Replaced even when the incoming entry list is empty.
			reco = firstPageBean.recommend;
			
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView ,ViewGroup parent) {
		
		if(list!=null){
			// Maps type_id to a row: 5 to row 0, 4 to row 1, 2 to row 2, 1 to row 3 and 3 to row
			// 4; other ids are ignored, and a later duplicate overwrites an earlier one.
			for(int i = 0;i<list.size();i++){
				if(list.get(i).type_id.equals("5")){
					slots[0] = list.get(i);
				}
				if(list.get(i).type_id.equals("4")){
					slots[1] = list.get(i);
				}
				if(list.get(i).type_id.equals("2")){
					slots[2] = list.get(i);
				}
				if(list.get(i).type_id.equals("1")){
					slots[3] = list.get(i);
				}
				if(list.get(i).type_id.equals("3")){
					slots[4] = list.get(i);
				}
			}
		}
		// For row 5 this fresh bean is never bound, because the category branch requires position
		// below 5; a slot with no matching entry is null, and that row is not bound either.
		FirstBean bean = new FirstBean();
		if(position <5&&slots.length>0){
			bean = slots[position];
		}
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_left_listview_item_layout, null);
			vh = new ViewHolder();
			vh.gift = (ImageView) convertView.findViewById(R.id.main_gift);
			vh.cn_title = (TextView) convertView.findViewById(R.id.first_page_cn_title);
			vh.en_title = (TextView) convertView.findViewById(R.id.first_page_en_title);
			vh.price = (TextView) convertView.findViewById(R.id.first_page_price);
			vh.date = (TextView) convertView.findViewById(R.id.first_page_date);
			vh.user_name = (TextView) convertView.findViewById(R.id.first_page_user_name);
			vh.pingfen = (TextView) convertView.findViewById(R.id.first_page_pingfen);
			vh.text = (TextView) convertView.findViewById(R.id.first_page_text);
			vh.img2 = (ImageView) convertView.findViewById(R.id.first_page_img1);
			// img1 is bound to first_page_img2 and img2 to first_page_img1.
			vh.img1 = (ImageView) convertView.findViewById(R.id.first_page_img2);
			vh.icon = (ImageView) convertView.findViewById(R.id.first_page_img_icon);
			vh.img3 = (ImageView) convertView.findViewById(R.id.first_page_img3);
			vh.main_left_listview_item_layout_relativelayout = (RelativeLayout) convertView.findViewById(R.id.main_left_listview_item_layout_relativelayout);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		// Binds category rows only; row 5 is bound separately below and reuses the same views, so
		// visibility is reset on both paths. A category row also drops row 5's tap handler, so its
		// tap reaches the list's item click.
		if(bean!=null&&bean.type_name!=null&&position<5){
			vh.main_left_listview_item_layout_relativelayout.setOnClickListener(null);
			vh.main_left_listview_item_layout_relativelayout.setClickable(false);
			vh.img3.setVisibility(View.GONE);
			vh.img1.setVisibility(View.VISIBLE);
			vh.img2.setVisibility(View.VISIBLE);
			// The category name picks the badge drawable; a name outside these five leaves the
			// badge from the reused view.
			if (bean.type_name.equals("新手入门")) {
				vh.gift.setImageResource(R.drawable.new_player);
			} else if (bean.type_name.equals("名庄名酒")) {
				vh.gift.setImageResource(R.drawable.mingzhuang);
			} else if (bean.type_name.equals("高分低价")) {
				vh.gift.setImageResource(R.drawable.highscore_lowprice);
			} else if (bean.type_name.equals("送礼首选")) {
				vh.gift.setImageResource(R.drawable.gift_primary);
			} else if (bean.type_name.equals("适合女性")) {
				vh.gift.setImageResource(R.drawable.fit_woman);
			}
			
			vh.cn_title.setText(bean.cn_title);
			vh.en_title.setText(bean.en_title);
			vh.price.setText("￥"+bean.price);
			
			// reco_time holds seconds, scaled by 1000 to the milliseconds Date expects; a
			// non-numeric value throws NumberFormatException.
			long longtime = Long.parseLong(bean.reco_time);
			Date date = new Date(longtime*1000);
			vh.date.setText(DateFormat.format("yyyy 年MM月dd日", date));
			
			vh.user_name.setText(bean.nickname);
			vh.pingfen.setText(bean.score);
			vh.text.setText(bean.reco_content);
			// With two or more pictures, img1 shows the first and img2 the second; with one, it
			// goes to img2 and img1 turns INVISIBLE, keeping its space. img1 is requested first
			// with the person options, then again with wineOptions.
			if(bean.pics!=null&&bean.pics.length>0){
				imageLoader.displayImage(bean.pics[0], vh.img1, options);
				
				if(bean.pics.length>1){
					imageLoader.displayImage(bean.pics[0], vh.img1, wineOptions);
					imageLoader.displayImage(bean.pics[1], vh.img2, wineOptions);
				}else{
					imageLoader.displayImage(bean.pics[0], vh.img2, wineOptions);
					vh.img1.setVisibility(View.INVISIBLE);
				}
			}
			imageLoader.displayImage(bean.avaster, vh.icon, options);
		}
		// Recommendation row: swaps the two product pictures for the single img3, blanks the price
		// and shows the knowledge badge.
		if(position==5){
			vh.img3.setVisibility(View.VISIBLE);
			vh.img1.setVisibility(View.GONE);
			vh.img2.setVisibility(View.GONE);
			vh.price.setText("");
			vh.gift.setImageResource(R.drawable.knowledge_good);
			vh.cn_title.setText(reco.name);
			vh.en_title.setText(reco.sname);
			
			// ctime is also in seconds and is scaled the same way.
			long longtime = Long.parseLong(reco.ctime);
			Date date = new Date(longtime*1000);
			vh.date.setText(DateFormat.format("yyyy 年MM月dd日", date));
			
			// Nickname and action share one text view, separated by spaces.
			vh.user_name.setText(reco.nickname+"         "+reco.action);
			vh.text.setText(reco.short_text);
			imageLoader.displayImage(reco.pic, vh.img3, wineOptions);
			imageLoader.displayImage(reco.avaster, vh.icon, options);
			// The listener reads reco when tapped, so it opens whichever recommendation is current
			// then, passing its bid and name as extras.
			vh.main_left_listview_item_layout_relativelayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, WineKnowledgeDetailsActivity.class);
					in.putExtra("bid", reco.bid);
					in.putExtra("title", reco.name);
					mContext.startActivity(in);
				}
			});
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView gift;
		TextView cn_title;
		TextView en_title;
		TextView date;
		TextView price;
		TextView user_name;
		TextView pingfen;
		TextView text;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView icon;
		RelativeLayout main_left_listview_item_layout_relativelayout;
	}
}

/*
 * Lists group-buy offers from GroupBuyBean items. Each row shows the site name, an optional shop
 * name, the offer icon, the price with a trend mark, and a strip of promotion badges built on each
 * bind from cuxiao_arr. setData appends to the backing list, creating it on first use, and then
 * refreshes the view. Icons load through the shared ImageLoader with one option set that uses the
 * small wine placeholder.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.GroupBuyBean;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.utils.DimensionPixelUtil;

import java.util.ArrayList;
import java.util.List;

public class MyGroupBuyAdapter extends BaseAdapter{
	/**
	 * Null until the first setData call; getCount returns 0 until then, so getView is not reached
	 * before it exists.
	 */
	private List<GroupBuyBean>list ;
	private Context mContext;
	private ImageLoader imageLoader =  ImageLoader.getInstance();
	private DisplayImageOptions options;
	public MyGroupBuyAdapter(Context mContext){
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wine_image_small_placeholder) //
				.showImageForEmptyUri(R.drawable.wine_image_small_placeholder) //
				.showImageOnFail(R.drawable.wine_image_small_placeholder) //
				.cacheInMemory() //
				.cacheOnDisc() //
				.decodingOptions(getOptions()) //
				.bitmapConfig(Bitmap.Config.RGB_565) //
				.build();
	}
	/**
	 * Decodes as RGB_565, 2 bytes per pixel, with purgeable input so older platforms can reclaim
	 * the pixel memory.
	 */
	public BitmapFactory.Options getOptions(){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Appends rather than replaces, so repeated calls add up rows. datalist must be non-null,
	 * because addAll is called on it without a check.
	 */
	public void setData(List<GroupBuyBean>datalist){
		if(list == null){
			list = new ArrayList<GroupBuyBean>();
		}
		list.addAll(datalist);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and caches child views only for a fresh row; recycled rows reuse the tagged
		// Holder.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.my_group_buy_item_layout, null);
			holder = new Holder();
			holder.other=(TextView)convertView.findViewById(R.id.group_buy_other);
			holder.bname=(TextView)convertView.findViewById(R.id.group_buy_item_bname);
			holder.price=(TextView)convertView.findViewById(R.id.group_buy_item_price);
			holder.icon=(ImageView)convertView.findViewById(R.id.group_buy_item_icon);
			holder.qushi = (ImageView)convertView.findViewById(R.id.group_buy_item_qushi);
			holder.group_buy_item_zhe=(LinearLayout)convertView.findViewById(R.id.group_buy_item_zhe);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		GroupBuyBean groupbuy = list.get(position);
			if(groupbuy != null){
				holder.bname.setText(groupbuy.sitename);
				// The shop line is shown only for a non-empty shopname and is set to GONE
				// otherwise, so a recycled row never keeps the previous offer's shop.
				if(groupbuy.shopname != null&&groupbuy.shopname.length()>0){
					holder.other.setVisibility(View.VISIBLE);
					holder.other.setText(groupbuy.shopname);
				}else{
					holder.other.setVisibility(View.GONE);
				}
				imageLoader.displayImage(groupbuy.icon, holder.icon, options);
				// Badges are rebuilt on every bind: removeAllViews clears those left by a recycled
				// row, then one ImageView is added per cuxiao_arr entry. With no promotions, the
				// strip is made INVISIBLE, so it keeps its space in the layout.
				if(groupbuy.cuxiao_arr != null && groupbuy.cuxiao_arr.length >0){
					System.out.println(groupbuy.cuxiao_arr.toString()+"---->>>>>>>>>>>");
					// Undoes the INVISIBLE state that the else branch below may have left on a
					// recycled row.
					if(holder.group_buy_item_zhe.getVisibility()==View.INVISIBLE){
						holder.group_buy_item_zhe.setVisibility(View.VISIBLE);
					}
					holder.group_buy_item_zhe.removeAllViews();
					for (int i = 0; i < groupbuy.cuxiao_arr.length; i++) {
						ImageView badge = new ImageView(mContext);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Each badge is sized 26 by 17.5 with a margin of 1 on each side, passed
						// through DimensionPixelUtil.dip2px and truncated to int.
						params.width = (int) DimensionPixelUtil.dip2px(mContext, 26);
						params.height = (int) DimensionPixelUtil.dip2px(mContext, 17.5f);
						params.leftMargin = (int) DimensionPixelUtil.dip2px(mContext, 1);
						params.rightMargin = (int) DimensionPixelUtil.dip2px(mContext, 1);
						badge.setLayoutParams(params);
						badge.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						// Each known tag maps to its drawable. An unknown tag still adds an
						// ImageView, but with no image, which leaves an empty badge-sized slot.
						if(groupbuy.cuxiao_arr[i].equals("降")){
							badge.setImageResource(R.drawable.jiang);
						}else if(groupbuy.cuxiao_arr[i].equals("促")){
							badge.setImageResource(R.drawable.cu);
						}else if(groupbuy.cuxiao_arr[i].equals("满减")){
							badge.setImageResource(R.drawable.jianman);
						}else if(groupbuy.cuxiao_arr[i].equals("秒")){
							badge.setImageResource(R.drawable.miao);
						}else if(groupbuy.cuxiao_arr[i].equals("抢")){
							badge.setImageResource(R.drawable.qiang);
						}else if(groupbuy.cuxiao_arr[i].equals("团")){
							badge.setImageResource(R.drawable.tuan);
						}else if(groupbuy.cuxiao_arr[i].equals("赠")){
							badge.setImageResource(R.drawable.zeng);
						}
						holder.group_buy_item_zhe.addView(badge);
					}

				}else{
					holder.group_buy_item_zhe.setVisibility(View.INVISIBLE);
				}
				holder.price.setText("￥"+groupbuy.price);
				// A negative trend shows the down mark, zero the steady mark, and a positive value
				// the up mark.
				if(groupbuy.pricetrend < 0) {
					holder.qushi.setImageResource(R.drawable.price_down);
				}else if(groupbuy.pricetrend == 0) {
					holder.qushi.setImageResource(R.drawable.price_steady);
				}else if(groupbuy.pricetrend > 0) {
					holder.qushi.setImageResource(R.drawable.price_up);
				}
			}
		return convertView;
	}

	public class Holder {
		LinearLayout group_buy_item_zhe;
	    TextView other;
	    TextView bname;
	    TextView price;
	    ImageView icon;
		ImageView qushi;
	}

	public int getpicname(String cuxiao) {
		return 0;
	}
}

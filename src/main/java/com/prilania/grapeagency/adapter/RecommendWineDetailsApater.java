/*
 * Shows the recommendations for one wine, one row per RecoInfoBean, with avatar, nickname, suited
 * occasion, rating, text, date and comment count. The wine's md5id and two titles are fixed at
 * construction and only forwarded as extras when a row's comment count is tapped. That opens the
 * recommendation's detail screen if a non-empty "user_id" is saved, and the login screen
 * otherwise. Tapping an avatar opens that author's page by userid. setData appends rows and
 * redraws, while clearData empties them without redrawing, so a reload calls clearData and then
 * setData.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.LoginActivity;
import com.prilania.grapeagency.activitys.OtherGrapeAgency;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.RecommendWineDetailsItemActivity;
import com.prilania.grapeagency.been.RecoInfoBean;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 推荐详情评论 ListView Adapter
 * 
 * 
 */
public class RecommendWineDetailsApater extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;// 图片异步加载方式设置

	private Context mContext;
	private String md5id;
	private String cn_title;
	private String en_title;
	private ArrayList<RecoInfoBean> li;
	private SharedPreferencesUtil share;

	/**
	 * cn_title, en_title and md5id are not shown in any row; they only travel as extras to the
	 * detail screen.
	 */
	public RecommendWineDetailsApater(Context mContext, String cn_title,String en_title,String md5id) {
		share=SharedPreferencesUtil.getinstance(mContext);
		this.mContext = mContext;
		this.cn_title=cn_title;
		this.en_title=en_title;
		this.md5id=md5id;
		/** arraylist */
		if (this.li == null) {
			this.li = new ArrayList<RecoInfoBean>();
		}

		//图片异步加载方式设置
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.person_image_placeholder)
				// default(设置图片下载期间显示的图片)
				.showImageForEmptyUri(R.drawable.person_image_placeholder)
				.showImageOnFail(R.drawable.person_image_placeholder)
				.cacheInMemory()// default（设置下载的图片是否缓存在内存中）
				.cacheOnDisc()// default(设置下载的图片是否缓存在SD卡中)
				.decodingOptions(this.getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Same decode settings as the image options use: 2 bytes per pixel with RGB_565, and purgeable
	 * pixels where the platform honours the flags.
	 */
	public BitmapFactory.Options getOptions() {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	/**
	 * 设置数据源
	 * 
	 * @param list
	 */
	public void setData(ArrayList<RecoInfoBean> list) {
		// Appends rather than replaces: two calls with 10 items each leave 20 rows unless
		// clearData runs between them.
		this.li.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the list keeps drawing old rows until the following
	 * setData notifies.
	 */
	public void clearData() {
		if (this.li != null) {
			li.clear();
		}
	}

	@Override
	public int getCount() {

		return this.li.size() == 0 || this.li == null ? 0 : this.li.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, unlike getItem, which exposes no bean.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommend_wine_details_item, null);
			holder = new Holder();
			holder.recommend_wine_details_head_sculpture = (ImageView) convertView
					.findViewById(R.id.recommend_wine_details_head_sculpture);//头像
			holder.recommend_wine_details_username = (TextView) convertView
					.findViewById(R.id.recommend_wine_details_username);//用户名称
			holder.recommend_wine_details_rightness = (TextView) convertView
					.findViewById(R.id.recommend_wine_details_rightness);//适合的饮用条件
			holder.recommend_wine_details_ratingbar = (RatingBar) convertView
					.findViewById(R.id.recommend_wine_details_ratingbar);//评分
			holder.recommend_wine_details_context = (TextView) convertView
					.findViewById(R.id.recommend_wine_details_context);//评论内容
			holder.recommend_wine_details_time = (TextView) convertView
					.findViewById(R.id.recommend_wine_details_time);//时间
			holder.recommend_wine_details_reviewNum = (TextView) convertView
					.findViewById(R.id.recommend_wine_details_reviewNum);//评论数
			holder.recommend_wine_details_laudNum = (TextView) convertView
					.findViewById(R.id.recommend_wine_details_laudNum);//点赞数
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		imageLoader.displayImage(li.get(position).avaster,
				holder.recommend_wine_details_head_sculpture, options);
		holder.recommend_wine_details_username.setText(li.get(position).nickname);
		holder.recommend_wine_details_rightness.setText("Ta认为这款酒适合"+ li.get(position).typename);
		holder.recommend_wine_details_reviewNum.setText("评论("+ li.get(position).commnum + ")");
		holder.recommend_wine_details_context.setText(li.get(position).content);

		// ctime is in epoch seconds; a missing ctime falls back to the current time in seconds.
		long tim = Calendar.getInstance().getTimeInMillis() / 1000;
		if (li.get(position).ctime != null
				&& !li.get(position).ctime.equals("")
				&& !li.get(position).ctime.equals("null")) {
			tim = Long.parseLong(li.get(position).ctime);
		}
		// Seconds are scaled back to milliseconds, e.g. ctime "86400" becomes 86400000 ms; a
		// non-numeric ctime makes parseLong throw.
		java.util.Date date = new java.util.Date(tim * 1000);
		
		holder.recommend_wine_details_time.setText(DateFormat.format("yyyy年MM月dd日", date));
		holder.recommend_wine_details_ratingbar.setRating(Float.valueOf(li.get(position).star));

		// 头像监听事件
		holder.recommend_wine_details_head_sculpture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, OtherGrapeAgency.class);
				in.putExtra("userid", li.get(position).userid);
				mContext.startActivity(in);
			}
		});
		
		holder.recommend_wine_details_reviewNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login here is judged by a saved, non-empty "user_id". The whole RecoInfoBean
				// goes in as an extra, which putExtra accepts only for Serializable or Parcelable
				// types.
				if(share.getString("user_id") != null && !share.getString("user_id").equals("")){
					Intent in = new Intent(mContext, RecommendWineDetailsItemActivity.class);
					in.putExtra("md5id", md5id);
					in.putExtra("cn_title", cn_title);
					in.putExtra("en_title", en_title);
					in.putExtra("recoid", li.get(position).recoid);
					in.putExtra("RecoInfoBean",li.get(position));
					mContext.startActivity(in);
				}else{
					Intent in = new Intent(mContext, LoginActivity.class);					
					mContext.startActivity(in);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * 推荐详情评论ListView item 控件声明
	 * 
	 * 
	 */
	public class Holder {
		public ImageView recommend_wine_details_head_sculpture;//头像
		public TextView recommend_wine_details_username;//用户名称
		public TextView recommend_wine_details_rightness;//适合的饮用条件
		public RatingBar recommend_wine_details_ratingbar;//评分
		public TextView recommend_wine_details_context;//评论内容
		public TextView recommend_wine_details_time;//时间
		public TextView recommend_wine_details_reviewNum;//评论数
		public TextView recommend_wine_details_laudNum;//点赞数
	}
}

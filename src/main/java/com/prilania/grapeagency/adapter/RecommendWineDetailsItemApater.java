/*
 * Lists the comments left on one recommendation; each row shows an avatar, one sentence composed
 * from the comment's parts, and a date. setData keeps the caller's list by reference and redraws,
 * and getCount and getView read that list directly. Row views are reused through a Holder stored
 * in the view's tag.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.GrapeDetailsCommentDataBean;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 推荐详情评论详情 ListView Adapter
 * 
 * 
 */
public class RecommendWineDetailsItemApater extends BaseAdapter {

	private Context mContext;
	private List<GrapeDetailsCommentDataBean> data;

	private ImageLoader imgloader;
	private DisplayImageOptions options;

	public RecommendWineDetailsItemApater(Context mContext) {

		this.mContext = mContext;
		imgloader = ImageLoader.getInstance();
		// These options cache only in memory and set no placeholder images, unlike the other
		// adapters in this package.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.decodingOptions(this.getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		data = new ArrayList<GrapeDetailsCommentDataBean>();
	}

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	public void setData(List<GrapeDetailsCommentDataBean> data) {
		// The caller's list is kept, not copied, so changes the caller makes to it later show up
		// after the next redraw; a null list would make getCount throw.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return this.data.size();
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

		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.reviews_for_recommend_item, null);
			holder = new Holder();
			holder.reviews_for_recommend_item_head_sculpture = (ImageView) convertView
					.findViewById(R.id.reviews_for_recommend_item_head_sculpture);
			holder.reviews_for_recommend_item_context = (TextView) convertView
					.findViewById(R.id.reviews_for_recommend_item_context);
			holder.reviews_for_recommend_item_time = (TextView) convertView
					.findViewById(R.id.reviews_for_recommend_item_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (data.get(position).avaster != null) {
			imgloader.displayImage(data.get(position).avaster,
					holder.reviews_for_recommend_item_head_sculpture, options);
		}

		// The sentence is built from up to four parts, each skipped when null, empty or "null":
		// the nickname, then " " + isdrink + "这款酒,", then "表示" + comm_word + ":", then the
		// content. For example, nickname A, isdrink X, no comm_word and content C give "A X这款酒,C".
		StringBuilder str = new StringBuilder();
		String nickname = data.get(position).nickname;
		if (nickname != null && !nickname.equals("") && !nickname.equals("null")) {
			str.append(nickname);
		}
		
		String isdrink = data.get(position).isdrink;
		if (isdrink != null && !isdrink.equals("") && !isdrink.equals("null")) {
			str.append(" " + isdrink + "这款酒,");
		}
		
		String comm_word = data.get(position).comm_word;
		if (comm_word != null && !comm_word.equals("") && !comm_word.equals("null")) {
			str.append("表示" + comm_word + ":");
		}
		
		String content = data.get(position).content;
		if (content != null && !content.equals("") && !content.equals("null")) {
			str.append(content);
		}
		
		holder.reviews_for_recommend_item_context.setText(str.toString());

		// itime is in epoch seconds; a missing itime falls back to the current time in seconds.
		long tim = Calendar.getInstance().getTimeInMillis() / 1000;
		if (data.get(position).itime != null
				&& !data.get(position).itime.equals("")
				&& !data.get(position).itime.equals("null")) {
			tim = Long.parseLong(data.get(position).itime);
		}
		// itime seconds are scaled to milliseconds, e.g. "86400" becomes 86400000 ms; a
		// non-numeric itime makes parseLong throw.
		java.util.Date date = new java.util.Date(tim * 1000);
		holder.reviews_for_recommend_item_time.setText(DateFormat.format(
				"yyyy年MM月dd日", date));
		return convertView;
	}

	/**
	 * 推荐详情评论详情ListView item 控件声明
	 * 
	 * 
	 */
	public class Holder {
		public ImageView reviews_for_recommend_item_head_sculpture;// 头像
		public TextView reviews_for_recommend_item_context;// 内容
		public TextView reviews_for_recommend_item_time;// 时间
	}
}

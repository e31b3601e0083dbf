/*
 * Shows another user's wine reviews as a list, one row per PerSonalPageBean. Callers fill or reset
 * the rows through addItem and clear, and each triggers a redraw through notifyDataSetChanged.
 * getView fills a recycled or newly inflated row, whose child views are cached in a ViewHolder
 * stored as the row's tag, and attaches three click handlers. The recommend and comment buttons
 * check for a saved "pts_token" and open the login screen when it is empty, otherwise the matching
 * writing screen with the wine's md5id and titles. Tapping the row body opens the wine's details
 * without any login check.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.activitys.GrapeDetailsActivity;
import com.prilania.grapeagency.activitys.LoginActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.WritingCommentActivity;
import com.prilania.grapeagency.activitys.WritingRecommendActivity;
import com.prilania.grapeagency.been.PerSonalPageBean;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 他的评论
 * 
 * 
 */
public class OtherGrapeAgencyAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts as null, so the constructor always creates it empty; after that it is only cleared or
	 * appended to, so getView can index it directly.
	 */
	private LinkedList<PerSonalPageBean> list = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Read at each button tap rather than when the row is bound, so a login that happens after the
	 * list is drawn counts on the next tap.
	 */
	private SharedPreferencesUtil share;

	public OtherGrapeAgencyAdapter(Context context, Handler mHandler) {
		mContext = context;
		// Image options are built once and shared by every row: the wine placeholder shows while
		// loading, for an empty URI and on failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wine_image_big_placeholder)
				.showImageForEmptyUri(R.drawable.wine_image_big_placeholder)
				.showImageOnFail(R.drawable.wine_image_big_placeholder)
				.cacheInMemory().cacheOnDisc().decodingOptions(getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		if (list == null) {
			list = new LinkedList<PerSonalPageBean>();
		}
		share = SharedPreferencesUtil.getinstance(mContext);
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 400x400 image decodes to
	 * 320,000 bytes rather than 640,000; the purgeable flags let platforms that honour them
	 * reclaim the pixel memory.
	 */
	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	/**
	 * With isClear true the old rows are dropped first, so addItem(page, true) replaces the rows
	 * and addItem(page, false) appends, e.g. 10 rows plus a 10-item page gives 20. A null or empty
	 * srclist adds nothing but still notifies, so a replace with no data still redraws as empty.
	 */
	public void addItem(List<PerSonalPageBean> srclist, boolean isClear) {
		if (isClear && list != null) {
			list.clear();
		}
		if (srclist != null && srclist.size() > 0) {
			for (PerSonalPageBean item : srclist) {
				list.add(item);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Notifies only when rows were actually removed, so clearing an empty list causes no redraw.
	 */
	public void clear() {
		if (list != null && !list.isEmpty()) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return list == null || list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem and every id is 0; row data is read only inside
		// getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// LinkedList.get walks the nodes from the nearer end, so each lookup costs time that grows
		// with the list's length.
		final PerSonalPageBean bean = list.get(position);
		ViewHolder holder;

		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder from the tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_grape_agency_item_layout, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.my_grape_pic);
			holder.icon = (ImageView) convertView.findViewById(R.id.my_grape_icon);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.my_grape_nickname);
			holder.shihe = (TextView) convertView.findViewById(R.id.my_grape_shihe);
			holder.en_name = (TextView) convertView
					.findViewById(R.id.my_grape_en_name);
			holder.cn_name = (TextView) convertView
					.findViewById(R.id.my_grape_cn_name);
			holder.price = (TextView) convertView.findViewById(R.id.my_grape_price);
			holder.pinglun = (TextView) convertView
					.findViewById(R.id.my_grape_pinglun);
			holder.date = (TextView) convertView.findViewById(R.id.my_grape_date);
			holder.from = (TextView) convertView.findViewById(R.id.my_grape_from);
			holder.tuijian_count = (Button) convertView
					.findViewById(R.id.my_grape_tuijian_count);
			holder.pinglun_count = (Button) convertView
					.findViewById(R.id.my_grape_pinglun_count);
			holder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.my_grape_ratingbar);
			holder.my_grape_agency_item_layout_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.my_grape_agency_item_layout_linearlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every binding and listener is set on each call, because a recycled row may last have
		// shown a different bean.
		if (bean != null) {
			// 图
			imageLoader.displayImage(bean.pic, holder.pic, options);

			// 头像
			imageLoader.displayImage(bean.avaster, holder.icon, options);
			// 昵称
			holder.nickname.setText(bean.nickname);
			// 适合
			holder.shihe.setText("Ta认为这款酒" + bean.typename);
			// 英文
			holder.en_name.setText(bean.en_title);
			// 中文
			holder.cn_name.setText(bean.cn_title);
			// 价格
			holder.price.setText("￥" + bean.price);
			// 评论
			holder.pinglun.setText(bean.content);
			// 日期
			long time = Calendar.getInstance().getTimeInMillis() / 1000;
			// ctime is in epoch seconds. When it is missing, empty or the literal "null", the
			// current time in seconds is used instead.
			if (bean.ctime != null && !bean.ctime.equals("")
					&& !bean.ctime.equals("null")) {
				time = Long.parseLong(bean.ctime);
			}
			// Seconds are scaled back to milliseconds for Date, e.g. ctime "86400" becomes
			// 86400000 ms. A non-numeric ctime makes parseLong throw NumberFormatException.
			Date date = new Date(time * 1000);
			holder.date
					.setText(DateFormat.format("yyyy年MM月dd日", date));
			// 来自
			if (bean.agent.equals("2")) {
				holder.from.setText("来自于Android");
			} else if (bean.agent.equals("3")) {
				holder.from.setText("来自于iphone");
			} else {
				holder.from.setText("来自于web");
			}
			// 推荐
			holder.tuijian_count.setText("推荐(" + bean.recotot + ")");
			// 评论
			holder.pinglun_count.setText("评论(" + bean.commnum + ")");
			// 打分
			if (bean.star != null && !bean.star.equals("")
					&& !bean.star.equals("null")) {
				// The rating is set only when star holds a value, so otherwise the bar keeps
				// whatever rating it already shows; a non-numeric star makes parseFloat throw.
				holder.ratingbar.setRating(Float.parseFloat(bean.star));
			}
			//添加监听事件 到推荐
			holder.tuijian_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new listener is made on each bind so it captures this row's bean; login is
					// judged only by a non-empty "pts_token".
					if (TextUtils.isEmpty(share.getString("pts_token"))) {
						ToastAlone.showToast(mContext, "请先登录", Toast.LENGTH_SHORT);
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent in = new Intent(mContext, WritingRecommendActivity.class);
						in.putExtra("md5id", bean.md5id);
						in.putExtra("c_name", bean.cn_title);
						in.putExtra("e_name", bean.en_title);
						mContext.startActivity(in);
					}

				}
			});
			//添加监听事件 到写评论
			holder.pinglun_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(share.getString("pts_token"))) {
						ToastAlone.showToast(mContext, "请先登录", Toast.LENGTH_SHORT);
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						// Uses the same login check and the same md5id, c_name and e_name extras
						// as the recommend button, but opens the comment writer.
						Intent in = new Intent(mContext, WritingCommentActivity.class); //WritingCommentActivity
						in.putExtra("md5id", bean.md5id);
						in.putExtra("c_name", bean.cn_title);
						in.putExtra("e_name", bean.en_title);

						mContext.startActivity(in);
					}
				}
			});
			// 添加监听事件
			holder.my_grape_agency_item_layout_linearlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, GrapeDetailsActivity.class);
					in.putExtra("md5id", bean.md5id);
					mContext.startActivity(in);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds one row's child views; getView stores it as the row's tag and reads it back when the
	 * row is recycled.
	 */
	private class ViewHolder {
		ImageView pic;
		ImageView icon;
		// 昵称
		TextView nickname;
		// Ta认为这款酒适合的饮用时机 评论
		TextView shihe;
		// 英文
		TextView en_name;
		// 中文
		TextView cn_name;
		// 价格
		TextView price;
		// 评论
		TextView pinglun;
		// 日期
		TextView date;
		// 来自
		TextView from;
		// 推荐
		Button tuijian_count;
		// 评论
		Button pinglun_count;
		// 打分
		RatingBar ratingbar;
		// 布局
		LinearLayout my_grape_agency_item_layout_linearlayout;
	}
}

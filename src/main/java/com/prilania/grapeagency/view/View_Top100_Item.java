/*
 * Builds one comment entry of a ranking list from a RecoInfoBean. The constructor inflates the
 * layout into this view and looks up its children. It then fills in the nickname, suitability
 * text, comment, star rating and date, and loads the avatar through the shared ImageLoader.
 * Tapping the avatar opens OtherGrapeAgency for the commenter's user id.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.OtherGrapeAgency;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.RecoInfoBean;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.Date;

/**
 * TOP榜之评论项
 */
public class View_Top100_Item extends LinearLayout {
	private final String TAG="View_Top100_Item";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private  DisplayImageOptions options;

	private Context context;
	private RecoInfoBean info;

	private TextView name;// 用户昵称
	private TextView date;// 评论日期
	private ImageView img_head;// 头像
	private TextView typename;// TA认为这款酒适合
	private TextView content;// 评论内容
	private RatingBar ratingbar;//星数


	public View_Top100_Item(Context context, RecoInfoBean info) {
		super(context);
		this.context = context;
		this.info = info;
		// The placeholder shows while loading, for an empty URI and on failure. Images are cached
		// in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		 		.showStubImage(R.drawable.person_image_placeholder)
				.showImageForEmptyUri(R.drawable.person_image_placeholder)
				.showImageOnFail(R.drawable.person_image_placeholder)
				.cacheInMemory()
				.cacheOnDisc()
				.decodingOptions(getOptions())//设置图片解码配置
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// findView must run before setData, which writes into the views it looks up.
		findView();
		setData();
		setListener();
	}

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// 开辟可清除的内存
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}
	
	private void setListener() {
		
	}

	private void findView() {
		LayoutInflater.from(this.context).inflate(R.layout.view_top100_item,
				this);
		name = (TextView) findViewById(R.id.top100_info_user_name);
		date = (TextView) findViewById(R.id.top100_info_date);
		typename = (TextView) findViewById(R.id.top100_info_typename);
		content = (TextView) findViewById(R.id.top100_info_content);
		img_head = (ImageView) findViewById(R.id.top100_info_head_img);
		ratingbar = (RatingBar) findViewById(R.id.top100_info_ratingbar);
	}

	private void setData() {
		name.setText(info.nickname);
		typename.setText("TA认为这款酒适合" + info.typename);
		content.setText(info.content);
		// star and ctime must be numeric strings; a null or non-numeric value makes the parse
		// throw, which fails the constructor.
		ratingbar.setRating(Float.parseFloat(info.star));
		
	   long time =Long.parseLong(info.ctime);
	   // ctime is in seconds and Date expects milliseconds, so a value of 60 becomes 60000.
	   Date d=new Date(time*1000);
		date.setText(DateFormat.format("yyyy年MM月dd日", d));
		imageLoader.displayImage(info.avaster, img_head,options);
		img_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,OtherGrapeAgency.class);
				// Passes the commenter's id to the opened activity under the extra key userid.
				in.putExtra("userid", info.userid);
				context.startActivity(in);
			}
		});
	}

}

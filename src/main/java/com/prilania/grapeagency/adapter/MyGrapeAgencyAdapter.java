/*
 * Backs a single-column waterfall list of tasting posts held as PerSonalPageBean items in a
 * LinkedList. Callers fill or replace the rows through addItem, which creates the list on first
 * use and refreshes the view. getView then binds each row. It loads the wine picture and the
 * author avatar through the shared ImageLoader, using two option sets that differ only in their
 * placeholder drawable. Each row also wires taps to other screens, passing the post's md5id and
 * titles, or the author's userid, as Intent extras.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.GrapeDetailsActivity;
import com.prilania.grapeagency.activitys.OtherGrapeAgency;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.WritingCommentActivity;
import com.prilania.grapeagency.activitys.WritingRecommendActivity;
import com.prilania.grapeagency.been.PerSonalPageBean;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.view.waterfall.AbsWaterAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的葡萄搭子
 *
 */
public class MyGrapeAgencyAdapter extends AbsWaterAdapter{
	private Context mContext;
	    /**
	     * Created by the first addItem call; until then getCount reports 0, which keeps getView
	     * from reading it.
	     */
	    private LinkedList<PerSonalPageBean> list = null;
	    private ImageLoader imageLoader =  ImageLoader.getInstance();
	    private Handler handler = null;
	   /**
	    * Read in the avatar click handler to compare the logged-in user_id with the post's author.
	    */
	   SharedPreferencesUtil share = null;
	/**
	 * Avatar image options; optionsGrape is the same setup with the large wine placeholder and is
	 * used for the post picture.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions optionsGrape;
	    public MyGrapeAgencyAdapter(Context context,Handler handler){
		    this.mContext = context;
			share = SharedPreferencesUtil.getinstance(mContext);
		    this.handler = handler;
			// Both option sets show the placeholder while loading, for an empty URI and on
			// failure, and cache in memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.person_image_placeholder) //
					.showImageForEmptyUri(R.drawable.person_image_placeholder) //
					.showImageOnFail(R.drawable.person_image_placeholder) //
					.cacheInMemory() //
					.cacheOnDisc() //
					.decodingOptions(getOptions()) //
					.bitmapConfig(Bitmap.Config.RGB_565) //
					.build();
		   optionsGrape = new DisplayImageOptions.Builder()
				   .showStubImage(R.drawable.wine_image_big_placeholder) //
				   .showImageForEmptyUri(R.drawable.wine_image_big_placeholder) //
				   .showImageOnFail(R.drawable.wine_image_big_placeholder) //
				   .cacheInMemory() //
				   .cacheOnDisc() //
				   .decodingOptions(getOptions()) //
				   .bitmapConfig(Bitmap.Config.RGB_565) //
				   .build();
	    }
		/**
		 * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
		 * the cost of alpha. The purgeable and input-shareable flags let older platform versions
		 * reclaim decoded pixels. A new object is built per call, so the two option sets each get
		 * their own instance.
		 */
		public BitmapFactory.Options getOptions(){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			return opt;
		}
	    /**
	     * 添加数据
	     * @param srclist
	     */
	    public void addItem(List<PerSonalPageBean> srclist,boolean clear){
	    	if(list == null){
				list = new LinkedList<PerSonalPageBean>();
			}
	    	if(clear){
				list.clear();
			}
	    	if(srclist != null && srclist.size()>0){
				list.addAll(srclist);
			}
	    	notifyDataSetChanged();
	    }
	    
	    /**
	     * 移除数据
	     */
	    public void removeItem(int from ,int to){
	    	// Returns without change when the list is empty, from is negative or to is past the
	    	// last index. It removes to - from + 1 entries, each taken from the end of the list;
	    	// for example, (2, 4) drops the last three. It does not call notifyDataSetChanged.
	    	if(list==null || list.size() <=0 || from<0 ||to >= list.size()){
				return;
			}
	    	for(int i=from;i<=to;i++){
				list.removeLast();
			}
	    }
	    
	    public void clear(){
	    	// Skips the refresh when there is nothing to remove.
	    	if(list == null || list.isEmpty()){
				return;
			}
	    	list.clear();
	    	this.notifyDataSetChanged();
	    }
    @Override
	public int getColumns() {
		return 1;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public PerSonalPageBean getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    // Reads list directly rather than through getItem; this is reached only after addItem has
	    // created the list, since getCount is 0 before that.
	    final PerSonalPageBean bean = list.get(position);
	    ViewHolder holder;
	    // Child views are looked up once per inflated row and kept in the tag. Recycled rows reuse
	    // them, so each value set below must be set on every bind, or the row would show the
	    // previous post's data.
	    if (convertView == null) {
	    	convertView = LayoutInflater.from(mContext).inflate(R.layout.my_grape_agency_item_layout, null);
	        holder = new ViewHolder();
	        holder.pic = (ImageView) convertView.findViewById(R.id.my_grape_pic);
	        holder.icon = (ImageView) convertView.findViewById(R.id.my_grape_icon);
	        holder.nickname = (TextView) convertView.findViewById(R.id.my_grape_nickname);
	        holder.shihe = (TextView) convertView.findViewById(R.id.my_grape_shihe);
	        holder.en_name = (TextView) convertView.findViewById(R.id.my_grape_en_name);
	        holder.cn_name = (TextView) convertView.findViewById(R.id.my_grape_cn_name);
	        holder.price = (TextView) convertView.findViewById(R.id.my_grape_price);
	        holder.pinglun = (TextView) convertView.findViewById(R.id.my_grape_pinglun);
	        holder.date = (TextView) convertView.findViewById(R.id.my_grape_date);
	        holder.from = (TextView) convertView.findViewById(R.id.my_grape_from);
	        holder.tuijian_count = (Button) convertView.findViewById(R.id.my_grape_tuijian_count);
	        holder.pinglun_count = (Button) convertView.findViewById(R.id.my_grape_pinglun_count);
	        holder.ratingbar = (RatingBar) convertView.findViewById(R.id.my_grape_ratingbar);
	        holder.my_grape_agency_item_layout_linearlayout = (LinearLayout) convertView.findViewById(R.id.my_grape_agency_item_layout_linearlayout);
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    if(bean != null){
	    	imageLoader.displayImage(bean.pic, holder.pic, optionsGrape);
	    	imageLoader.displayImage(bean.avaster, holder.icon, options);
	    	holder.nickname.setText(bean.nickname);
	    	holder.shihe.setText("TA认为这款酒"+ bean.typename);
	    	holder.en_name.setText(bean.en_title);
	    	holder.cn_name.setText(bean.cn_title);
	    	holder.price.setText("￥"+bean.price);
	    	holder.pinglun.setText(bean.content);
	    	holder.tuijian_count.setText("推荐("+bean.recotot+")");
			// Falls back to the current time when ctime is missing. ctime is in seconds, so
			// "1400000000" becomes 1400000000 * 1000 ms for Date and is shown in year, month, day
			// form.
			long time = Calendar.getInstance().getTimeInMillis() / 1000;
			// The server may send ctime as null, an empty string or the literal text "null"; all
			// three are treated as missing before parsing, and the current time in seconds stands.
			if(bean.ctime != null && !bean.ctime.equals("") && !bean.ctime.equals("null")){
				time =  Long.parseLong(bean.ctime);
			}
			    Date date = new Date(time*1000);
	    	holder.date.setText(DateFormat.format("yyyy年MM月dd日", date));
	    	// An agent of "2" labels the post as from Android, "3" as from iPhone, and any other
	    	// value as from the web.
	    	if(bean.agent.equals("2")){
	    		holder.from.setText("来自于Android");
	    	}else if(bean.agent.equals("3")){
	    		holder.from.setText("来自于iphone");
	    	}else{
	    		holder.from.setText("来自于web");
	    	}
	    	holder.pinglun_count.setText("评论("+bean.commnum+")");
			// Uses the same null, empty and "null" guard as ctime. A star text of "3.5" fills
			// three and a half stars; otherwise the bar is reset to 0, so a recycled row does not
			// keep the previous rating.
			if(bean.star != null && !bean.star.equals("") && !bean.star.equals("null")){
				holder.ratingbar.setRating(Float.parseFloat(bean.star));
			} else{
				holder.ratingbar.setRating(0f);
			}
			// Opens the author's page only when the author differs from the logged-in user;
			// tapping one's own avatar does nothing.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext,OtherGrapeAgency.class);
					String uid = share.getString("user_id");
					in.putExtra("userid",bean.userid);
					if(!uid.equals(bean.userid)) {
						mContext.startActivity(in);

					}
				}
			});
	    }
		// The recommend and comment buttons open their writing screens with the same three extras:
		// md5id and the Chinese and English titles. The listeners are replaced on every bind, so
		// each one captures the bean of the current position.
		holder.tuijian_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in =  new Intent(mContext,WritingRecommendActivity.class);
				in.putExtra("md5id", bean.md5id);
				in.putExtra("c_name",bean.cn_title);
				in.putExtra("e_name", bean.en_title);
				mContext.startActivity(in);
			}
		});
		holder.pinglun_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in =  new Intent(mContext,WritingCommentActivity.class);
				in.putExtra("md5id", bean.md5id);
				in.putExtra("c_name",bean.cn_title);
				in.putExtra("e_name", bean.en_title);
				mContext.startActivity(in);
			}
		});
		// A tap anywhere on the row's main layout opens the wine details for this post's md5id.
		holder.my_grape_agency_item_layout_linearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in =  new Intent(mContext,GrapeDetailsActivity.class);
				in.putExtra("md5id", bean.md5id);
				mContext.startActivity(in);
			}
		});
	    return convertView;
	}
    /**
     * Holds the row's child views so that findViewById runs only once per inflated row.
     */
    private class ViewHolder{
   	 // 用户头像
       ImageView icon;
       // 用户昵称
       TextView nickname;
       // 品鉴图片
       ImageView pic;
       // 品鉴评论
       TextView pinglun;
       // 推荐数,评论数
       Button tuijian_count,pinglun_count;
       //评论英文名
       TextView en_name;
       //评论中文名
       TextView cn_name;
       //评论价格
       TextView price;
       //is 我认为这款酒
       TextView shihe;
       // 评论时间，评论来源
       TextView date,from;
       //评论分数
       RatingBar ratingbar;
       LinearLayout my_grape_agency_item_layout_linearlayout;
}

};

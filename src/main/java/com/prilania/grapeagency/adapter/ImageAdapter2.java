/*
 * Feeds a Gallery with pages that each show two square images side by side. The constructor copies
 * the URL list, pads it to an even length and groups it into ImageTwo pairs in the static li.
 * getCount, getItem and getView all read that pair list. getView inflates or reuses a page, sizes
 * both images from the screen width and loads each non-empty URL through the shared ImageLoader.
 * It also tells the hosting GrapeDetailsActivity which page is being shown.
 */
package com.prilania.grapeagency.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilania.grapeagency.activitys.GrapeDetailsActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.been.ImageTwo;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageAdapter2 extends BaseAdapter {

	private Context context;
	private ImageLoader imgloader; // 异步下载

	private ImageAdapter2 self;
	private DisplayImageOptions options;
	/**
	 * Both lists are static, so building a new adapter replaces the data seen through
	 * ImageAdapter2.list and ImageAdapter2.li everywhere.
	 */
	public static ArrayList<String> list;
	public static ArrayList<ImageTwo> li;
	Intent intent;
	Uri uri;
	private int width, height;
	private int widthAndHeigh;
	public ImageAdapter2(Context con, ArrayList<String> list) {
		context = con;
		imgloader = ImageLoader.getInstance();
		self = this;
		
		WindowManager windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Side of each square image: the screen width minus 46 pixels, halved, e.g. a 720-pixel
		// wide screen gives (720-46)/2 = 337.
		widthAndHeigh =(width-46)/2;
		GrapeAgencyApplication.widthAndHeigh = widthAndHeigh;
		this.list = new ArrayList<String>();
		li = new ArrayList<ImageTwo>();
		
		this.list.addAll(list);
		//需要两位两位的添加，不够两位时填空
		if(this.list.size()%2!=0){
			this.list.add("");
		}
		// Steps two at a time over the padded list, e.g. URLs a, b, c become a, b, c, "" and then
		// the pairs [a, b] and [c, ""]; the empty slot is hidden in getView.
		for(int i=0;i<this.list.size();i=i+2){
			ImageTwo im = new ImageTwo();
			// Relies on ImageTwo providing a urls array with at least two slots.
			im.urls[0] = this.list.get(i);
			im.urls[1] = this.list.get(i+1);
			li.add(im);
		}
		
		// Images are cached in memory only and decoded with the settings from getOptions.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()// 启用内存缓存
				.decodingOptions(getOptions())// 设置解码选项
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * @category 创建DECODING配置
	 * @return 配置后的DECODING
	 */
	public BitmapFactory.Options getOptions() {
		// RGB_565 takes two bytes per pixel instead of four for ARGB_8888; the purgeable and
		// input-shareable flags let the system reclaim decoded pixel memory on older Android
		// versions.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	@Override
	public int getCount() {
		return li.size()!=0&&li!=null?li.size():0;
	}

	@Override
	public Object getItem(int position) {
		return li.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			// FILL_PARENT in both directions makes each page fill the Gallery.
			Gallery.LayoutParams params = new Gallery.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			convertView.setLayoutParams(params);
			hodler = new Hodler();
			hodler.imageView1 = (ImageView) convertView.findViewById(R.id.gallery_image);
			// Both image views get this same LayoutParams object, so each becomes a widthAndHeigh
			// square.
			ViewGroup.LayoutParams para = hodler.imageView1.getLayoutParams();
			para.width = widthAndHeigh;
			para.height = widthAndHeigh;
			hodler.imageView1.setLayoutParams(para);
			
			hodler.imageView2 = (ImageView) convertView.findViewById(R.id.gallery_image2);
			hodler.imageView2.setLayoutParams(para);
			hodler.item_linearlayout1 = (LinearLayout) convertView.findViewById(R.id.item_linearlayout1);
			hodler.item_linearlayout2 = (LinearLayout) convertView.findViewById(R.id.item_linearlayout2);
			
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		
		// For a position past the pair list, the view is returned without binding.
		if(position<li.size()){
			
			((GrapeDetailsActivity)context).changePointView( position % li.size());
			hodler.urls = li.get(position).urls;
			
			// A null or empty first URL hides its half of the page.
			if(hodler.urls[0]==null||hodler.urls[0].equals("")){
				hodler.item_linearlayout1.setVisibility(View.GONE);
			}else{
				hodler.item_linearlayout1.setVisibility(View.VISIBLE);
				// The request goes through the cropping address with the size in the query, e.g.
				// with size 337 the address is CUT_IMG_IP + "?btype=1&337_337&" + the image URL.
				imgloader.displayImage(GrapeAgencyApplication.CUT_IMG_IP+"?btype=1&"+widthAndHeigh+"_"+widthAndHeigh+"&"+hodler.urls[0], hodler.imageView1, options);
				// The application keeps the URLs of the most recently bound pair, overwritten on
				// every bind.
				GrapeAgencyApplication.ImageUrl[0] = hodler.urls[0];
			}
			// The second slot is also hidden when it holds the text "null", besides null or empty.
			if(hodler.urls[1]==null||hodler.urls[1].equals("")||hodler.urls[1].equals("null")){
				hodler.item_linearlayout2.setVisibility(View.GONE);
			}else{
				hodler.item_linearlayout2.setVisibility(View.VISIBLE);
				imgloader.displayImage(GrapeAgencyApplication.CUT_IMG_IP+"?btype=1&"+widthAndHeigh+"_"+widthAndHeigh+"&"+hodler.urls[1], hodler.imageView2, options);
				GrapeAgencyApplication.ImageUrl[1] = hodler.urls[1];
			}
			((GrapeDetailsActivity)context).changePointView( position % li.size());
		}
		return convertView;
	}

	/**
	 * Holder kept in the view's tag so reused pages skip the findViewById lookups; urls points at
	 * the pair last bound to that page.
	 */
	public class Hodler {
		public ImageView imageView1;
		public ImageView imageView2;
		public LinearLayout item_linearlayout1;
		public LinearLayout item_linearlayout2;
		public String[] urls;
	}

	
	/**
	 * Message what 0 refreshes the adapter through self; other codes do nothing, and any exception
	 * while handling is swallowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	};
}

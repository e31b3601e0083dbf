/*
 * Gallery adapter that lays out image URLs two per page. The constructor pads the URL list to an
 * even count, groups it into ImageTwo pairs and sizes each square image from the screen width.
 * getView loads each non-empty URL of a page through the shared ImageLoader, asking the cutting
 * server for that square size, and hides the slot of an empty URL. It also tells the hosting
 * WineKnowledgeDetailsActivity which page is bound. The pair list, the URL list, the image size
 * and the last bound URLs live in static fields, so a new ImageAdapter replaces the pairs of any
 * earlier one.
 */
package com.prilania.grapeagency.adapter;

import android.app.Activity;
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

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.WineKnowledgeDetailsActivity;
import com.prilania.grapeagency.been.ImageTwo;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Activity context;
	private DisplayImageOptions options;
	
	/**
	 * Static, so building another ImageAdapter replaces both lists, even for an adapter already
	 * attached to a Gallery.
	 */
	public static ArrayList<String> list;
	public static ArrayList<ImageTwo> li;
	private ImageLoader imgloader;
	private int width,height,widthAndHeigh;
	private ImageAdapter self;

	Intent intent;
	Uri uri;

	// 收到消息0时刷新列表
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Message 0 redraws the gallery through the self reference set in the constructor;
				// any exception during the refresh is caught and dropped.
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
		
	};

	public ImageAdapter(Activity context, ArrayList<String> imageUrls) {
		this.context = context;
		imgloader = ImageLoader.getInstance();
		self=this;
		
		WindowManager wm = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		width = display.getWidth();  // 屏幕宽（像素，如：480px）
		height = display.getHeight();  // 屏幕高（像素，如：800p）

		// 每列图片的边长(px)
		widthAndHeigh=(width-46)/2;

		// On a 480 px wide screen the side is (480 - 46) / 2 = 217 px, and this value is also
		// published to GrapeAgencyApplication.
		GrapeAgencyApplication.widthAndHeigh=widthAndHeigh;

		list = new ArrayList<String>();
		li = new ArrayList<ImageTwo>();
		
		list.addAll(imageUrls);
		
		// Pads an odd count with "" so the pair loop below can read i+1.
		if (list.size()%2!=0) {
			list.add("");
		}
		
		// With three URLs a, b, c, the padded list is a, b, c, "", and this loop builds two pairs:
		// (a, b) and (c, "").
		for (int i = 0; i < list.size(); i+=2) {
			ImageTwo t=new ImageTwo();
			t.urls[0]=list.get(i);
			t.urls[1]=list.get(i+1);
			li.add(t);
		}
		
		options = new DisplayImageOptions.Builder().cacheInMemory()// 设置下载的图片是否缓存在内存中
			.decodingOptions(getOptions())
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	@Override
	public int getCount() {
		// Counts pages, which are pairs of URLs, not single URLs.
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

		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item, null);
			Gallery.LayoutParams params = new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT);
			convertView.setLayoutParams(params);

			hodler = new Hodler();
			hodler.imageView1 = (ImageView) convertView
					.findViewById(R.id.gallery_image);

			// Both images get the same LayoutParams object, so both squares take the widthAndHeigh
			// side. The size is set only on first inflation, because recycled views keep it.
			ViewGroup.LayoutParams para;
			para = hodler.imageView1.getLayoutParams();
			para.width = widthAndHeigh;
			para.height=widthAndHeigh;
			hodler.imageView1.setLayoutParams(para);
			hodler.imageView2 = (ImageView) convertView
					.findViewById(R.id.gallery_image2);
			hodler.imageView2.setLayoutParams(para);
			
			hodler.item_linearlayout1 = (LinearLayout) convertView
					.findViewById(R.id.item_linearlayout1);
			hodler.item_linearlayout2 = (LinearLayout) convertView
					.findViewById(R.id.item_linearlayout2);

			convertView.setTag(hodler);

		} else {
			hodler = (Hodler) convertView.getTag();

		}

		// The cast requires the adapter's Activity to be a WineKnowledgeDetailsActivity. position
		// % li.size() equals position here, because position is below li.size().
		if (position < li.size()) {

			((WineKnowledgeDetailsActivity) context).changePointView(position
					% li.size());
			

			hodler.urls=li.get(position).urls;
			
			
			// A null or empty URL, such as the padding entry, hides this slot instead of loading.
			// For a 217 px side the request is CUT_IMG_IP + "?btype=1&217_217&" + url.
			if (hodler.urls[0] != null && !hodler.urls[0].equals("")) {	
				hodler.item_linearlayout1.setVisibility(View.VISIBLE);
				imgloader.displayImage(GrapeAgencyApplication.CUT_IMG_IP+"?btype=1&"+widthAndHeigh+"_"+widthAndHeigh+"&"+hodler.urls[0], hodler.imageView1,options);

				// Overwritten by each getView call whose page has a first image, so it holds the
				// URL of the page bound last.
				GrapeAgencyApplication.ImageUrl[0]=hodler.urls[0];
			}else{
				// Hidden here; the branch above shows it again when a recycled view gets a full pair.
				hodler.item_linearlayout1.setVisibility(View.GONE);
			}
			
			if (hodler.urls[1] != null && !hodler.urls[1].equals("")) {
				hodler.item_linearlayout2.setVisibility(View.VISIBLE);
				imgloader.displayImage(GrapeAgencyApplication.CUT_IMG_IP+"?btype=1&"+widthAndHeigh+"_"+widthAndHeigh+"&"+hodler.urls[1], hodler.imageView2,options);
				GrapeAgencyApplication.ImageUrl[1]=hodler.urls[1];
			}else{
				hodler.item_linearlayout2.setVisibility(View.GONE);
			}
			
			

			((WineKnowledgeDetailsActivity) context).changePointView(position
					% li.size());

		}

		return convertView;

	}

	/**
	 * Holds one page's views and its URL pair, so a recycled view can be rebound without calling
	 * findViewById again.
	 */
	public class Hodler {
		public ImageView imageView1;
		public ImageView imageView2;
		public String[] urls;
		public LinearLayout item_linearlayout1,item_linearlayout2;

	}
	
}

/*
 * Shows a swipeable gallery of wine images that opens at a chosen index, with a title taken from
 * the intent. initData reads the title, start position and image paths from the intent and depends
 * on initView having already bound the title view and the pager. ImagesPagerAdapter turns each
 * path into a sized request URL, and the shared ImageLoader fetches it with memory and disk
 * caching and 16-bit decoding. The left button closes the screen.
 */
package com.prilania.grapeagency.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class WineDetailsImages extends BaseActivity {

	private Button left;
	private Button right;
	private TextView title;
	private ViewPager wine_details_images_gallery;
	private ArrayList<String> imgs;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wine_details_images_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		super.initView();
		// Built once and reused for every page, so all images are cached and decoded as RGB_565.
		options =  new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().decodingOptions(getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		wine_details_images_gallery = (ViewPager) findViewById(R.id.wine_details_images_gallery);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		title = (TextView) findViewById(R.id.title);
		right.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void initData() {
		super.initData();
		String titleStr = getIntent().getStringExtra("title");
		if(titleStr!=null && titleStr.equals("")){
		}else{
		}
		title.setText(titleStr);
		// The start index defaults to 0 when the intent carries none.
		int position = getIntent().getIntExtra("position", 0);
		imgs = getIntent().getStringArrayListExtra("imgs");
		System.out.println(imgs.toString());
		
		ImagesPagerAdapter imgsAdapter = new ImagesPagerAdapter(this);
		wine_details_images_gallery.setAdapter(imgsAdapter);
		// Moving to the requested page after the adapter is set opens the viewer on the chosen
		// image.
		wine_details_images_gallery.setCurrentItem(position);

	}

	@Override
	protected void setListener() {
		super.setListener();
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class ImagesPagerAdapter extends PagerAdapter {
		private ArrayList<String> list;
		private Context con;

		public ImagesPagerAdapter(Context context) {
			this.con = context;
			if (list == null) {
				list = new ArrayList<String>();
			}
			// URLs are built once, up front, from the screen size recorded by the splash screen,
			// with 64 pixels taken off the height. On a 720x1280 screen each URL is the server
			// base (the grapeagency.server system property or its default), followed by
			// ?btype=1&720_1216& and the image path.
			for (int i = 0; i < imgs.size(); i++) {
				String imageUrl = System.getProperty("grapeagency.server", "http://203.0.113.10:8099/")
						+ "?btype=1&"
						+ String.valueOf(GrapeAgencyApplication.SCREENWIDTH)
						+ "_"
						+ String.valueOf(GrapeAgencyApplication.SCREENHIGHT
								- 64) + "&"
						+ imgs.get(i);
				list.add(imageUrl);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new item view is inflated for each page; the view itself is returned as the page
			// key, which isViewFromObject compares by identity and destroyItem removes from the
			// container.
			View convertView = LayoutInflater.from(con).inflate(
					R.layout.wine_details_images_item, null);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.wine_details_images_img);

			container.addView(convertView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			if (list.get(position) != null) {
				imageLoader.displayImage(list.get(position), img, options);
			}
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	public BitmapFactory.Options getOptions() {    
		BitmapFactory.Options opt = new BitmapFactory.Options();       
		// 采用16位来解析保存图片，每个像素占2字节
		opt.inPreferredConfig = Bitmap.Config.RGB_565;       
		// 内存不足时系统可回收像素数组
		opt.inPurgeable = true;     
		// Used together with inPurgeable, this lets the decoder keep a reference to the input data
		// so purged pixels can be decoded again.
		opt.inInputShareable = true;       
		return opt;  
	}
}

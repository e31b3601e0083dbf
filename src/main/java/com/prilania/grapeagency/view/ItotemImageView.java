/*
 * An image view whose picture comes from the shared image loader, with the shop placeholder shown
 * while loading and on failure.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prilania.grapeagency.activitys.R;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

/**
 * 加载网络图片的ImageView：setUrl 记下地址，reload 去加载
 */
public class ItotemImageView extends ImageView {

	private String url;

	public ItotemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param refresh true 时不用内存缓存，重新下载
	 */
	public void reload(boolean refresh) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shop_placeholder)
				.showImageOnFail(R.drawable.shop_placeholder);
		if (!refresh) {
			builder.cacheInMemory();
		}
		// url is whatever setUrl stored last, or null if it was never called; it is handed to the
		// loader as it is.
		ImageLoader.getInstance().displayImage(url, this, builder.build());
	}
}

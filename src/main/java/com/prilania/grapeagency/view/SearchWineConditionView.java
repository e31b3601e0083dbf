/*
 * Shows one selected search condition as an image tile with a hidden delete button. Tapping the
 * tile toggles the button, and tapping the button reports this condition's name through the
 * BeanInterface given to setInterface, which must be set before that tap.
 */
package com.prilania.grapeagency.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.inteface.BeanInterface;

/**
 * 高级搜索条件View
 */
public class SearchWineConditionView extends RelativeLayout {
	private Context mContext;
	private SearchWineConditionView mView;
	private ImageView content;
	private ImageView delete;
	private BeanInterface mInterface;
	private String sname;

	public SearchWineConditionView(Context context, String name) {
		super(context);
		mContext = context;
		mView = this;
		sname = name;
		initView();
	}

	private void initView() {
		// Inflating with this view as root attaches the layout and returns this same view, so the
		// cast holds and mView stays the instance itself.
		mView = (SearchWineConditionView) LayoutInflater.from(mContext)
				.inflate(R.layout.item_searchwine, this);
		content = (ImageView) mView.findViewById(R.id.item_searchwine_iv_name);
		delete = (ImageView) mView
				.findViewById(R.id.item_searchwine_iv_delete);
		// Starts hidden; only a tap on the content image reveals it.
		delete.setVisibility(View.INVISIBLE);

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInterface.deleteBean(sname);
			}
		});

		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap on the tile flips the button between visible and invisible.
				if (delete.getVisibility() == View.INVISIBLE) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 背景赋值
	 */
	public void setContentBackGround(Bitmap mBitmap) {
		this.content.setBackgroundDrawable(new BitmapDrawable(mBitmap));
	}

	/**
	 * 设置接口，用于删除项
	 */
	public void setInterface(BeanInterface mInterface) {
		this.mInterface = mInterface;
	}
}

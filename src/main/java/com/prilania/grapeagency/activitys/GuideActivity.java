/*
 * Shows a swipeable introduction once per app version before the splash screen. onCreate compares
 * the flag saved in the "setting" preferences with "over" plus the current app version. On a
 * match, it starts SplashScreenActivity and finishes. Otherwise the pager shows four full-screen
 * images and a fifth page whose button starts the splash screen, saves the flag and finishes.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.GuidePageAdapter;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private List<View> views;
	public ViewPager guide_vp;
	private GuidePageAdapter viewPagerAdapter;
	/**
	 * A private preferences file named "setting"; the only key used is "overflg".
	 */
	private SharedPreferences SpSetting ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SpSetting = getSharedPreferences("setting",MODE_PRIVATE);
		// The default "" can never equal currentflg, which always begins with "over", so a first
		// install always sees the guide. For example, if the version reads 2, the match needs
		// "over2", and a device that saved "over1" sees the guide again after updating.
		String overflg = SpSetting.getString("overflg", "");
		String currentflg ="over" + PublicUtils.getAppVersion(GuideActivity.this);
		// 当前版本已看过引导页时直接进入启动页
		if(overflg.equals(currentflg)){
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this,
					SplashScreenActivity.class);
			startActivity(intent);
			finish();
		}
		setContentView(R.layout.guide);
		guide_vp = (ViewPager) findViewById(R.id.guide_vp);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		views = new ArrayList<View>();
		ImageView guideimg1 = new ImageView(this);
		guideimg1.setBackgroundResource(R.drawable.guide_img1);
		guideimg1.setLayoutParams(mParams);
		views.add(guideimg1);
		
		ImageView guideimg2 = new ImageView(this);
		guideimg2.setBackgroundResource(R.drawable.guide_img2);
		guideimg2.setLayoutParams(mParams);
		views.add(guideimg2);

		ImageView guideimg3 = new ImageView(this);
		guideimg3.setBackgroundResource(R.drawable.guide_img3);
		guideimg3.setLayoutParams(mParams);
		views.add(guideimg3);
		ImageView guideimg4 = new ImageView(this);
		guideimg4.setBackgroundResource(R.drawable.guide_img4);
		guideimg4.setLayoutParams(mParams);
		views.add(guideimg4);
		
		// The last page comes from its own layout so that it can carry the button. It is inflated
		// with no parent.
		View guideimg5 = LayoutInflater.from(this).inflate(R.layout.guidepager_5,null);
		
		Button btn = (Button) guideimg5.findViewById(R.id.guidepager_4_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this,
						SplashScreenActivity.class);
				startActivity(intent);
				// The flag is written only here, from the last page's button, so leaving the guide
				// any other way shows it again on the next launch. commit writes synchronously
				// before finish.
				SpSetting.edit().putString("overflg", "over"+PublicUtils.getAppVersion(GuideActivity.this)).commit();
				finish();
			}
		});

		views.add(guideimg5);

		viewPagerAdapter = new GuidePageAdapter(views, this);
		guide_vp.setAdapter(viewPagerAdapter);
	}
	
}

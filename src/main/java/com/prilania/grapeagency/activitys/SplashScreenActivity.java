/*
 * Shows the splash layout and stores the screen's pixel width and height in application-wide
 * static fields. A background thread then waits one second, starts PollService and PullService,
 * opens MainActivity and finishes the splash screen.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.service.PollService;
import com.prilania.grapeagency.service.PullService;

/**
 * 闪屏页
 */
public class SplashScreenActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		mThread = new SplashThread();
		mThread.start();

		// The stored size is read later by the image viewer to size its image requests.
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		GrapeAgencyApplication.SCREENWIDTH = metric.widthPixels; // 屏幕宽度（像素）
		GrapeAgencyApplication.SCREENHIGHT = metric.heightPixels; // 屏幕高度（像素）
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	private class SplashThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// The wait runs on its own thread so the UI thread stays free; if the sleep is
				// interrupted, neither service nor the main screen is started.
				sleep(1000);
				Intent intent = new Intent();
				intent.setClass(SplashScreenActivity.this, PollService.class);
				startService(intent);

				Intent in = new Intent();
				in.setClass(SplashScreenActivity.this, PullService.class);
				startService(in);

				Intent mainIntent = new Intent(SplashScreenActivity.this,
						MainActivity.class);
				startActivity(mainIntent);
				finish();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	private Thread mThread;
	private DisplayMetrics metric;
}

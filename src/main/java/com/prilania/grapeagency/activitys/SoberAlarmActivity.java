/*
 * Lets the user set a sober-up countdown on an hours wheel (0 to 12) and a minutes wheel (0 to
 * 59), with the wine's names taken from the intent. Pressing begin converts the wheel values to
 * seconds, opens SoberAlarmStartActivity with them and closes this screen. While the screen is
 * alive it also listens for the "alarm_service" broadcast, which stops SoberAlarmService and
 * clears two preference flags; the receiver is registered in onCreate and unregistered in
 * onDestroy. Change listeners on both wheels stop them from reading 0 hours and 0 minutes
 * together.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.service.SoberAlarmService;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.prilania.grapeagency.wheel.NumericWheelAdapter;
import com.prilania.grapeagency.wheel.OnWheelChangedListener;
import com.prilania.grapeagency.wheel.WheelView;
import com.iss.utils.DimensionPixelUtil;

public class SoberAlarmActivity extends BaseActivity implements View.OnClickListener {
	private String hour, minute, second, timeNum;
	private String cn_name, en_name;
	private int alarm_time = 0;
	private Button left, right;
	private TextView title;
	private LinearLayout sober_alam_layout_linearlayout;
	private Button why, begin;
	private TextView time, time_text, c_name, e_name;
	private WheelView wheelHours, wheelMins;
	private Intent mIntent;
	private Thread mThread;
	private boolean isRun = true;
	private boolean is_visible = false;
	private int all_time = 0, new_all_time = 0;
	private static final int NEW_TIME = 0;
	private LinearLayout alarm_center;
	private SharedPreferencesUtil spUtil;
	private MediaPlayer player;
	private String ALARM_STOP_SERVICE = "alarm_service";
	/**
	 * Handles the stop broadcast even when the countdown screen is gone, as long as this screen
	 * has not been destroyed.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ALARM_STOP_SERVICE)) {
				System.out.println("   进入广播接收器        停止service           actiion :" + action);
				// The broadcast names no component, so the alarm service is named to stopService.
				stopService(new Intent(context, SoberAlarmService.class));
				// Both flags are cleared so other code reading preferences sees the service and
				// its thread as stopped.
				spUtil.setBoolean("service_is_run", false);
				spUtil.setBoolean("thread_is_run", false);
				Toast.makeText(context, "收到广播    停止service", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra(savedInstanceState);
		setContentView(R.layout.sober_alarm_layout);
		spUtil = SharedPreferencesUtil.getinstance(this);
		inteTitle();
		// Must be matched by the unregisterReceiver call in onDestroy, or the receiver outlives
		// the activity.
		IntentFilter  myIntentFilter=new IntentFilter();
		myIntentFilter.addAction(ALARM_STOP_SERVICE);
		//注册广播  
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void getExtra(Bundle savedInstanceState) {
		Intent intent = getIntent();
		cn_name = intent.getStringExtra("c_name");
		en_name = intent.getStringExtra("e_name");
		timeNum = intent.getStringExtra("timeNum");
		// Defaults to false, which hides the wine names block in initData.
		is_visible = intent.getBooleanExtra("is_visible", false);
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("醒酒提醒");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoberAlarmActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initView() {
		super.initView();
		wheelHours = (WheelView) findViewById(R.id.alarm_wheelview_hours);
		wheelMins = (WheelView) findViewById(R.id.alarm_wheelview_mins);
		why = (Button) findViewById(R.id.alarm_why_sober);
		begin = (Button) findViewById(R.id.begin_alarm);
		time = (TextView) findViewById(R.id.alarm_time);
		alarm_center = (LinearLayout) findViewById(R.id.alarm_center_layout);
		time_text = (TextView) findViewById(R.id.time_text);
		sober_alam_layout_linearlayout = (LinearLayout) findViewById(R.id.sober_alam_layout_linearlayout);
		c_name = (TextView) findViewById(R.id.sober_alarm_layout_c_name);
		e_name = (TextView) findViewById(R.id.sober_alarm_layout_e_name);
	}

	@Override
	protected void initData() {
		super.initData();
		if (is_visible) {
			sober_alam_layout_linearlayout.setVisibility(View.VISIBLE);
			alarm_center.setVisibility(View.VISIBLE);
		} else {
			sober_alam_layout_linearlayout.setVisibility(View.GONE);
			alarm_center.setVisibility(View.GONE);
		}
		c_name.setText(cn_name);
		e_name.setText(en_name);
		// getAlarmMinutes reads each wheel's item index as its number, which matches because both
		// ranges start at 0.
		wheelHours.setAdapter(new NumericWheelAdapter(0, 12));
		wheelMins.setAdapter(new NumericWheelAdapter(0, 59));
		wheelHours.setLabel("小时");
		wheelMins.setLabel("分钟");
		// A preset such as "90分钟" shows as text, then its two-character suffix is cut off: 90
		// gives hours 90 / 60 = 1 and minutes 90 % 60 = 30.
		if (timeNum != null && !timeNum.equals("") && !timeNum.equals("null")) {
			time_text.setText(timeNum);
			if (timeNum.endsWith("分钟")) {
				// A value that does not parse as an integer after the suffix is cut throws
				// NumberFormatException here.
				timeNum = timeNum.substring(0, timeNum.length() - 2);
				int time = Integer.parseInt(timeNum);
				wheelHours.setCurrentItem(time / 60);
				wheelMins.setCurrentItem(time % 60);
			} else {
				wheelHours.setCurrentItem(0);
				wheelMins.setCurrentItem(0);
			}
		}
		// With no time preset the wheels read 0:00, which is no alarm: the minutes wheel starts at 1.
		if (getAlarmMinutes() == 0) {
			wheelMins.setCurrentItem(1);
		}
		// Converts 20 dip to pixels so the wheel text is the same physical size on every screen
		// density.
		int textSize = (int) DimensionPixelUtil.dip2px(this, 20.0F);
		wheelHours.TEXT_SIZE = textSize;
		wheelMins.TEXT_SIZE = textSize;
	}

	@Override
	protected void setListener() {
		super.setListener();
		why.setOnClickListener(this);
		begin.setOnClickListener(this);
		// Either wheel moving onto 0 while the other is at 0 moves minutes to 1, so the shortest
		// alarm is one minute.
		wheelHours.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel.getCurrentItem() == 0 && wheelMins.getCurrentItem() == 0) {
					wheelMins.setCurrentItem(1);
				}
			}
		});
		wheelMins.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel.getCurrentItem() == 0) {
					if (wheelHours.getCurrentItem() == 0) {
						wheel.setCurrentItem(1);
					}
				}
			}
		});
	}

	/**
	 * Hours wheel at 1 and minutes wheel at 30 give 1 * 60 + 30 = 90 minutes.
	 */
	public int getAlarmMinutes() {
		return (wheelHours.getCurrentItem() * 60 + wheelMins.getCurrentItem());
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_why_sober:
			mIntent = new Intent(this, WhySoberActivity.class);
			startActivity(mIntent);
			break;
		case R.id.begin_alarm:
			alarm_time = getAlarmMinutes();
			// The static flag is set before the countdown screen starts the service; that screen
			// writes it again in its onDestroy.
			GrapeAgencyApplication.isServiceRun = true;
			mIntent = new Intent(this, SoberAlarmStartActivity.class);
			mIntent.putExtra("c_name", cn_name);
			mIntent.putExtra("e_name", en_name);
			// Passed in seconds: 90 minutes becomes 5400, which the next screen shows as 01:30:00.
			mIntent.putExtra("alarm_time", alarm_time * 60);
			mIntent.putExtra("is_visible", is_visible);
			startActivity(mIntent);
			// Finishing means back from the countdown does not return here; the countdown's cancel
			// button reopens this screen.
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}

package com.prilania.grapeagency.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.service.SoberAlarmService;

/**
 * Shows a running sober-up countdown as HH:MM:SS. Unless opened with isNotification, it starts and
 * binds SoberAlarmService with the seconds it received; on connection it starts the service's
 * countdown if none is running and launches a thread that reads the binder's time once a second
 * and posts it to the handler for display. Cancel stops the countdown through the binder and
 * reopens SoberAlarmActivity. onDestroy unbinds and copies the binded flag into
 * GrapeAgencyApplication.isServiceRun.
 */
public class SoberAlarmStartActivity extends BaseActivity implements View.OnClickListener {
	private int alarm_time = 0;
	private Button left, right;
	private String hour, minute, second;
	private TextView title;
	private Button cancel_alarm;
	private TextView time;
	private String cn_name, en_name;
	private TextView c_name, e_name;
	private Context mContext;
	private Intent mIntent;
	private LinearLayout sober_alarm_start_linearlayout;
	private boolean is_visible = false;
	/**
	 * Null until onServiceConnected, and never set when isNotification is true.
	 */
	private SoberAlarmService.UpdataBinder binder;
	private boolean binded = false;
	private boolean isNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra(savedInstanceState);
		setContentView(R.layout.sober_alarm_start);
		inteTitle();
		mContext = this;
	}

	private void getExtra(Bundle savedInstanceState) {
		Intent intent = getIntent();
		cn_name = intent.getStringExtra("c_name");
		en_name = intent.getStringExtra("e_name");
		alarm_time = intent.getIntExtra("alarm_time", 0);
		is_visible = intent.getBooleanExtra("is_visible", false);
		isNotification = intent.getBooleanExtra("isNotification", false);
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
				SoberAlarmStartActivity.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		time = (TextView) findViewById(R.id.alarm_time);
		cancel_alarm = (Button) findViewById(R.id.cancel_alarm);
		sober_alarm_start_linearlayout = (LinearLayout) findViewById(R.id.sober_alarm_start_linearlayout);
		c_name = (TextView) findViewById(R.id.sober_alarm_start_grape_name);
		e_name = (TextView) findViewById(R.id.sober_alarm_start_grape_english_name);
		// Shows the passed time at once, before the service reports; the handler ignores the
		// message and formats the alarm_time field.
		handler.sendEmptyMessage(alarm_time);
	}

	@Override
	protected void initData() {
		super.initData();
		if (is_visible) {
			sober_alarm_start_linearlayout.setVisibility(View.VISIBLE);
		} else {
			sober_alarm_start_linearlayout.setVisibility(View.GONE);
		}
		c_name.setText(cn_name);
		e_name.setText(en_name);
		// 开启醒酒提醒服务
		startSoberService();
	}

	public void startSoberService() {
		if (!isNotification) {
			// Started before being bound, so the service keeps counting after onDestroy unbinds
			// this screen.
			Intent intent = new Intent(this, SoberAlarmService.class);
			intent.putExtra("time", alarm_time);
			this.startService(intent);
			this.bindService(intent, conn, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		cancel_alarm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_alarm:
			// binder is set only after onServiceConnected; before then no countdown runs to cancel.
			if (!isNotification && binder != null) {
				binder.cancel();
			}
			mIntent = new Intent(this, SoberAlarmActivity.class);
			mIntent.putExtra("is_visible", is_visible);
			mIntent.putExtra("c_name", cn_name);
			mIntent.putExtra("e_name", en_name);
			startActivity(mIntent);
			// Cleared so onDestroy records that no countdown is running.
			binded = false;
			finish();
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// For 5400 seconds: hour 1, minute 30, second 0; the branch for hour and second below
			// 10 pads them, giving 01:30:00.
			hour = (alarm_time / 3600) + "";
			minute = (alarm_time % 3600 / 60) + "";
			second = (alarm_time % 60) + "";
			if ((alarm_time / 3600) < 10 && (alarm_time % 3600 / 60) < 10 && (alarm_time % 60) < 10) {
				hour = "0" + hour;
				minute = "0" + minute;
				second = "0" + second;
			} else if ((alarm_time / 3600) < 10 && (alarm_time % 3600 / 60) < 10) {
				hour = "0" + hour;
				minute = "0" + minute;
			} else if ((alarm_time % 3600 / 60) < 10 && (alarm_time % 60) < 10) {
				minute = "0" + minute;
				second = "0" + second;
			} else if ((alarm_time / 3600) < 10 && (alarm_time % 60) < 10) {
				hour = "0" + hour;
				second = "0" + second;
			} else if ((alarm_time / 3600) < 10) {
				hour = "0" + hour;
			} else if ((alarm_time % 3600 / 60) < 10) {
				minute = "0" + minute;
			} else if ((alarm_time % 60) < 10) {
				second = "0" + second;
			}
			time.setText(hour + ":" + minute + ":" + second);
		};
	};
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (SoberAlarmService.UpdataBinder) service;
			binded = true;
			Log.e("log", "getisrun");
			// The countdown thread starts only if it is not already running, so rebinding to a
			// live service keeps its remaining time, and not once the screen was cancelled.
			if (!binder.isThreadRun() && !isFinishing()) {
				binder.start();
			}
			listenUpdata();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e("serviceConnection\t:", "connection end");
		}
	};

	private void listenUpdata() {
		new Thread() {
			public void run() {
				// The loop ends on cancel, on a negative time, or right after posting 0, so the
				// display stops at 00:00:00.
				while (!binder.isCancelled() && binder.getTime() >= 0) {
					// Written from this worker thread and read by the handler on the main thread.
					alarm_time = binder.getTime();
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
					if (alarm_time == 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Marks the countdown as over, so onDestroy stores false in isServiceRun.
				binded = false;
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only under the same condition that startSoberService used to bind.
		if (!isNotification) {
			unbindService(conn);
		}
		GrapeAgencyApplication.isServiceRun = binded;
	}
}

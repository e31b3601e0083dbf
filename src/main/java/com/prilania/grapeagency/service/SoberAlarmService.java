/*
 * Runs a countdown in seconds on a worker thread and posts a time-up notification when it reaches
 * zero. onStartCommand loads the count from the time extra, and a bound client calls
 * UpdataBinder.start to launch countDown. The loop reports back through the main-thread handler;
 * the volatile fields are shared between that thread, binder callers and the handler.
 */
package com.prilania.grapeagency.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.SoberAlarmStartActivity;

public class SoberAlarmService extends Service {
	private volatile boolean cancelled;
	private volatile boolean isThreadRun;
	private volatile int time;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private static final int NOTIFY_ID = 0;
	private Context mContext = this;
	private UpdataBinder binder = new UpdataBinder();
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new time is accepted only while no countdown runs; a START_STICKY restart may deliver
		// a null intent, which keeps the current value.
		if (!isThreadRun) {			
			if (intent != null) {
				time = intent.getIntExtra("time", 0);
			}		
		}	
		Log.e("onStartCommand", "onStartCommand");
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public class UpdataBinder extends Binder{
		public void start() {
			isThreadRun = true;
			new Thread () {
				public void run() {
					countDown();	
					isThreadRun = false;	
				};
			}.start();
		}
		public int getTime() {
			return time;
		}
		public void cancel() {
			cancelled =true;
			isThreadRun = false;
		}
		public boolean isCancelled() {
			return cancelled;
		}
		public boolean isThreadRun() {
			return isThreadRun;
		}
		public void setThreadRun(boolean threadrun) {
			isThreadRun = threadrun;
		}
		
	}
	
	private Handler handler = new Handler () {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mNotificationManager.cancel(NOTIFY_ID);
				break;
				
			case 1:
				// After a cancel, time is still positive, so message 1 shows nothing.
				if (time <= 0) {
					showTimeUpNotification(Notification.DEFAULT_ALL);
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled = true;
	}
	// counts time down once per second until it runs out or is cancelled
	private void countDown() {
		// Clearing cancelled first lets a run started after an earlier cancel go ahead.
		cancelled = false;
		// With time 3 the loop sleeps three times (2, 1, 0), exits and message 1 notifies;
		// cancelling after one second leaves 2, so only message 0 has an effect.
		while (!cancelled &&time > 0) {
			try {
				Thread.sleep(1000);
				time--;
				Log.e("time", time+"");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Each pass sets isThreadRun back to true, so setThreadRun(false) from a client holds
			// only after the loop ends and start's thread clears it.
			isThreadRun = true;		
		}
		handler.sendEmptyMessage(1);
		if (cancelled) {
			handler.sendEmptyMessage(0);
		}
	
	}
	
	private void showTimeUpNotification(int defaults) {
		
		Intent intent = new Intent (this,SoberAlarmStartActivity.class);
		intent.putExtra("isNotification", true);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String str = "时间到了";
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setTicker(str).setWhen(System.currentTimeMillis())
				.setContentTitle("葡萄社醒酒提示").setContentText(str)
				.setContentIntent(contentIntent).build();
		notification.defaults = defaults;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The notification id is the sober_alarm_start layout resource id; FLAG_UPDATE_CURRENT
		// keeps the isNotification extra on an existing PendingIntent.
		mNotificationManager.notify(R.layout.sober_alarm_start,
				notification);
	}
}

/*
 * Polls the server for a price-drop notice and shows it as a status-bar notification. onCreate
 * caches the stored user id and token, prepares a notification template and schedules a repeating
 * wake-up alarm that restarts this same service. Each onStartCommand with network and both
 * credentials runs a PollInfoAycTask, which sends the credentials through post and parses the
 * reply with getPollBean. Back on the main thread, the task keeps the bean in mPollBean and calls
 * launchNotification only when the reply passes the state, code and hour checks.
 */
package com.prilania.grapeagency.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.prilania.grapeagency.activitys.MyCollectActivity;
import com.prilania.grapeagency.been.PollBean;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PollService extends Service {

	public static final String TAG = "PollService";
	public static boolean isAvailable = true;
	public static final String ACTION_START = "action_start";
	public static final String ACTION_STOP = "action_stop";
	/**
	 * Minutes: 24 * 60 = 1440, which initAlarmManager turns into 1440 * 60 * 1000 = 86,400,000 ms,
	 * one day, still within int range.
	 */
	public static final int INTERVAL = 24 * 60;
	public static final int TYPE_DEFAULT = 0;
	private AlarmManager mAlarmManager;
	private NotificationManager mManager;
	private Notification mNotification;
	private PollInfoAycTask mAycTask;
	private PollBean mPollBean;
	private SharedPreferencesUtil share;
	private String userid, token;
	private Calendar calendar;

	private void initNotifiManager() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_notify_voicemail;
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * The first alarm fires one interval after now and then repeats every interval, waking the
	 * device. The PendingIntent always targets this service with request code 0, so each
	 * recreation yields the same PendingIntent and setRepeating replaces the earlier alarm rather
	 * than adding one.
	 */
	private void initAlarmManager() {
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(PollService.this, PollService.class);
		intent.putExtra("towhere", "price");
		PendingIntent pi = PendingIntent.getService(PollService.this, 0,
				intent, 0);
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar
				.getInstance().getTimeInMillis()
				+ INTERVAL * 60 * 1000, INTERVAL * 60 * 1000, pi);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("service", "oncreate");
		initNotifiManager();
		initAlarmManager();
		share = SharedPreferencesUtil.getinstance(this);
		// Credentials are read only here, so a login or logout after creation is not seen by later
		// starts until the service is created again.
		userid = share.getString("user_id");
		token = share.getString("pts_token");
		calendar = Calendar.getInstance();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Offline or with a missing credential the start does nothing; the next try comes with the
		// next alarm.
		if (PublicUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(userid)
				&& !TextUtils.isEmpty(token)) {
			getInfo(userid, token);
		}
		Log.e("service", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("service", "onDestroy");
	}

	private void getInfo(String userid, String token) {
		mAycTask = new PollInfoAycTask(PollService.this);
		mAycTask.execute(userid, token);
	}

	private class PollInfoAycTask extends AsyncTask<String, String, PollBean> {
		private Context con;

		public PollInfoAycTask(Context mContext) {

		}

		@Override
		protected PollBean doInBackground(String... params) {
			String url = System.getProperty("grapeagency.server", "http://203.0.113.10/") + "index.php?app=Mobile&c=Notice&a=androidPush";
			PollBean result = null;
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
			// The outer cached token and userid fields are sent, not the task's params, and empty
			// values are left out of the form.
			if (!TextUtils.isEmpty(token)) {
				baseParams.add(new BasicNameValuePair("pts_token", token));// token
			}
			if (!TextUtils.isEmpty(userid)) {
				baseParams.add(new BasicNameValuePair("userid", userid));
			}
			// Any failure, such as a timeout, a non-JSON body or a missing field, is only printed,
			// leaving result null so onPostExecute posts nothing.
			try {
				result = getPollBean(post(url, baseParams));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PollBean result) {
			super.onPostExecute(result);
			mPollBean = result;
			// With state "0" getPollBean left info unset; code "BB0002" is skipped as well, so
			// only other replies reach the hour check.
			if (mPollBean != null && !mPollBean.state.equals("0")
					&& !mPollBean.code.equals("BB0002")) {
				// only notify at 9, 13 and 17 o'clock
				calendar = Calendar.getInstance();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				// The hour is taken when the reply arrives: at 13:40 hour is 13 and the notice is
				// shown, at 14:05 it is not.
				if (hour == 9 || hour == 13 || hour == 17) {
					launchNotification();
				}
			}
		}
	}

	/**
	 * Copies icon, defaults and time from mNotification and then overwrites it with the built
	 * object, which the next call copies from. Posting under TYPE_DEFAULT (0) each time replaces
	 * any notice still shown.
	 */
	private void launchNotification() {

		mNotification.when = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setClass(PollService.this, MyCollectActivity.class);
		intent.putExtra("towhere", "price");
		PendingIntent pi = PendingIntent.getActivity(PollService.this, 0,
				intent, 0);
		mNotification = new Notification.Builder(PollService.this).setSmallIcon(mNotification.icon)
				.setDefaults(mNotification.defaults).setAutoCancel(true).setWhen(mNotification.when)
				.setContentTitle("葡萄社降价提醒").setContentText(mPollBean.info).setContentIntent(pi).build();
		mManager.notify(TYPE_DEFAULT, mNotification);

	}

	/**
	 * Opens a new client per call with 8-second connect and read timeouts, sends the pairs as a
	 * UTF-8 form body and returns the body stream whatever the HTTP status; the caller reads and
	 * closes it.
	 */
	public static InputStream post(String url, ArrayList<NameValuePair> param)
			throws Exception {

		HttpClient client = new DefaultHttpClient();

		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000); // 连接时间timeout
		HttpConnectionParams.setSoTimeout(httpParams, 8000); // 请求反馈时间timeout

		// 新建一个post请求
		HttpPost request = new HttpPost(url);

		// 添加请求头
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type",
				"application/x-www-form-urlencoded; charset=utf-8");

		// 设置数据
		HttpEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
		request.setEntity(entity);

		// 执行
		HttpResponse response = client.execute(request);

		return response.getEntity().getContent();
	}

	/**
	 * 解析降价提醒的返回结果
	 */

	public PollBean getPollBean(InputStream in)
			throws IOException {
		// The whole body is parsed as one JSON object; a non-object top level or a missing code or
		// state throws, which doInBackground catches.
		PollBean mBean = new PollBean();
		JsonReader reader = new JsonReader(
				new InputStreamReader(in, "UTF-8"));
		JsonObject mJsonObject = (JsonObject) new JsonParser().parse(reader);
		reader.close();
		JsonElement mJsonElement = mJsonObject.get("code");
		JsonElement stateElement = mJsonObject.get("state");
		String code = mJsonElement.getAsString();
		String state = stateElement.getAsString();
		mBean.code = code;
		mBean.state = state;

		// Only a non-zero state requires result.info:
		// {"code":"A1","state":"1","result":{"info":"text"}} gives info "text", while state "0"
		// leaves info unset.
		if (!state.equals("0")) {
			mJsonElement = mJsonObject.get("result");
			mJsonObject = mJsonElement.getAsJsonObject();
			mJsonElement = mJsonObject.get("info");
			mBean.info = mJsonElement.getAsString();
		}

		return mBean;
	}

}

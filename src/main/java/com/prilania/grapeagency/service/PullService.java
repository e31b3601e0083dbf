/*
 * Keeps the stored message counts current by polling the server. onCreate schedules a repeating
 * wake-up alarm that restarts this service every INTERVAL minutes. Each onStartCommand rereads the
 * user id and token from preferences and, when online with both present, runs a PullInfoAycTask.
 * The task posts them through post, parses the reply with getPullBean and writes the three counts
 * back into preferences on the main thread.
 */
package com.prilania.grapeagency.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.prilania.grapeagency.been.PullBean;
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

public class PullService extends Service {

	public static final String TAG = "PollService";
	public static boolean isAvailable = true;
	public static final String ACTION_START = "action_start";
	public static final String ACTION_STOP = "action_stop";
	/**
	 * Five minutes; initAlarmManager turns it into 5 * 60 * 1000 = 300,000 ms for both the first
	 * delay and the repeat.
	 */
	public static final int INTERVAL = 5;
	public static final int TYPE_DEFAULT = 0;
	private AlarmManager mAlarmManager;
	private PullInfoAycTask mAycTask;
	private PullBean mPullBean;
	private SharedPreferencesUtil share;
	private String userid, token;

	private void initAlarmManager() {
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(PullService.this, PullService.class);
		// Each creation builds the same service intent with request code 0, so the new
		// setRepeating call replaces the earlier alarm.
		PendingIntent pi = PendingIntent.getService(PullService.this, 0,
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
		initAlarmManager();
		share = SharedPreferencesUtil.getinstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Credentials are reread on each start, so a login or logout is picked up by the next
		// alarm.
		userid = share.getString("user_id");
		token = share.getString("pts_token");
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
	}

	private void getInfo(String userid, String token) {

		mAycTask = new PullInfoAycTask(PullService.this);
		mAycTask.execute(userid, token);

	}

	private class PullInfoAycTask extends AsyncTask<String, String, PullBean> {
		private Context con;

		public PullInfoAycTask(Context mContext) {

		}

		@Override
		protected PullBean doInBackground(String... params) {
			String url = System.getProperty("grapeagency.server", "http://203.0.113.10/") + "index.php?app=Mobile&c=User&a=Message";
			PullBean result = null;
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
			// params[0] is the user id and params[1] the token, in the order getInfo passes them;
			// empty ones are left out of the form.
			if (!TextUtils.isEmpty(params[1])) {
				baseParams.add(new BasicNameValuePair("pts_token", params[1]));// token
			}
			if (!TextUtils.isEmpty(params[0])) {
				baseParams.add(new BasicNameValuePair("userid", params[0]));
			}
			// Network, timeout and parse errors are only printed and give a null result, which
			// onPostExecute ignores.
			try {
				result = getPullBean(post(url, baseParams));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PullBean result) {
			super.onPostExecute(result);
			mPullBean = result;
			// The counts go back under the same keys they arrived with; when the reply's state was
			// "0" the bean fields were never set and are passed as null.
			if (result != null) {
				share.setString("sysmnum",
						result.sysmnum);
				share.setString("reomnum",
						result.reomnum);
				share.setString(
						"follownum",
						result.follownum);

			}

		}
	}

	/**
	 * Same as PollService.post: a new client, 8-second timeouts, a UTF-8 form body, and the body
	 * stream returned for any status.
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
	 * 解析消息数量的返回结果
	 */

	public PullBean getPullBean(InputStream in)
			throws IOException {
		PullBean mBean = new PullBean();
		JsonReader reader = new JsonReader(
				new InputStreamReader(in, "UTF-8"));
		JsonObject mJsonObject = (JsonObject) new JsonParser().parse(reader);
		// Closing the reader also closes the response stream.
		reader.close();
		JsonElement mJsonElement = mJsonObject.get("code");
		JsonElement stateElement = mJsonObject.get("state");
		// The code text is discarded, but a missing code field still throws a NullPointerException
		// here.
		mJsonElement.getAsString();
		String state = stateElement.getAsString();

		// All three counts must be present under result when state is not "0";
		// {"state":"1","code":"x","result":{"sysmnum":"2","reomnum":"0","follownum":"5"}} stores
		// 2, 0 and 5.
		if (!state.equals("0")) {

			mJsonObject= mJsonObject.get("result").getAsJsonObject();
			mBean.sysmnum = mJsonObject.get("sysmnum").getAsString();
			mBean.reomnum = mJsonObject.get("reomnum").getAsString();

			mBean.follownum = mJsonObject.get("follownum").getAsString();

		}

		return mBean;
	}

}

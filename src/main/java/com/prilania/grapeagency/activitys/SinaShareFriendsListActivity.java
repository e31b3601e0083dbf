/*
 * Shows the user's Sina Weibo friends so some can be picked for a share. onCreate uses the token
 * and expiry stored in shared preferences; if either is empty it opens the Weibo authorization
 * dialog, whose listener saves the new token, expiry, end time and uid. In both cases
 * GetSinaFriendsListAsyncTask then fetches the friends through ItotemNetLib and gives the list to
 * the adapter. The done button copies the adapter's checked friends into a static field on
 * GrapeAgencyApplication, sets result code 300 and closes the screen.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.adapter.SinaShareFriendsListAdapter;
import com.prilania.grapeagency.been.SinaFriendsInfoBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * @说明 分享晒照 新浪好友列表
 */
public class SinaShareFriendsListActivity extends BaseActivity {
	private TextView title;
	private Button left, right;
	private ListView shar_sina_friends_list_listView;
	private SinaShareFriendsListAdapter adapter;
	private Context context;
	private GrapeAgencyApplication app;
	private SharedPreferencesUtil spUtils;
	/**
	 * App key and callback address passed to Weibo.getInstance in onCreate.
	 */
	private static final String CONSUMER_KEY = "YOUR_APP_KEY";// 替换为AppKey
	private static final String REDIRECT_URL = "http://callback.example/?c=User_OtherSns&a=loginSina";// 替换为完成授权后回调页面
	private Weibo mWeibo;
	/**
	 * Static, so one token is shared by every instance of this screen; it is set only by
	 * AuthDialogListener.onComplete.
	 */
	private static Oauth2AccessToken accessToken;
	private StatusesAPI api;
	/**
	 * Replaced by the adapter's checked map when done is pressed and handed on through
	 * GrapeAgencyApplication.
	 */
	private HashMap<Integer, SinaFriendsInfoBean> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		map = new HashMap<Integer, SinaFriendsInfoBean>();
		spUtils = SharedPreferencesUtil.getinstance(context);
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		setContentView(R.layout.share_sina_invite_friends_list_layout);
		adapter = new SinaShareFriendsListAdapter(context);
		// Authorization runs only when the stored token or expiry is empty; otherwise the stored
		// pair builds the StatusesAPI.
		if (spUtils.getString("access_token").equals("")
				|| spUtils.getString("access_token") == null
				|| spUtils.getString("expires_in").equals("")
				|| spUtils.getString("expires_in") == null) {
			mWeibo.authorize(this, new AuthDialogListener());
		} else {
			api = new StatusesAPI(new Oauth2AccessToken(
					spUtils.getString("access_token"),
					spUtils.getString("expires_in")));
		}
		inteTitle();
		// 初始化新浪好友列表
		new GetSinaFriendsListAsyncTask(this).execute(new String[] {
				spUtils.getString("sina_uid"), "50", "0",
				spUtils.getString("access_token") });
	}

	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String sina_uid = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			// The values are saved only when the session is valid, so an expired or empty token
			// leaves the earlier preferences unchanged. expires_in counts from now, so the time it
			// ends is saved too, for the share screen's check.
			if (accessToken.isSessionValid()) {
				spUtils.setString("access_token", accessToken.getToken());
				spUtils.setString("expires_in", expires_in);
				spUtils.setString("expires_time", String.valueOf(System.currentTimeMillis() + Long.parseLong(expires_in) * 1000));
				spUtils.setString("sina_uid", sina_uid);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("@新浪微博好友");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setText("完成");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SinaShareFriendsListActivity.this.finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map = adapter.getCheckSinaFriendsList();
				// Stored in a static field so the share screen can read the selection after this
				// one finishes.
				GrapeAgencyApplication.appCheckSinaFriendsList = map;
				Intent intent = new Intent(SinaShareFriendsListActivity.this,
						SinaShareActivity.class);
				// Result code 300 reaches the caller only if it opened this screen with
				// startActivityForResult.
				SinaShareFriendsListActivity.this.setResult(300, intent);
				SinaShareFriendsListActivity.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		shar_sina_friends_list_listView = (ListView) findViewById(R.id.share_sina_invite_friends_list);
	}

	@Override
	protected void initData() {
		super.initData();
		shar_sina_friends_list_listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		super.setListener();
		shar_sina_friends_list_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
	}

	private class GetSinaFriendsListAsyncTask
			extends
			ItotemAsyncTask<String, String, List<SinaFriendsInfoBean>> {
		/**
		 * Starts as an empty list, so a request that throws returns an empty list instead of null.
		 */
		List<SinaFriendsInfoBean> sinaFriendsInfoList = null;
		private Context context;

		public GetSinaFriendsListAsyncTask(Activity activity) {
			super(activity);
			this.context = activity;
			sinaFriendsInfoList = new ArrayList<SinaFriendsInfoBean>();
		}

		@Override
		protected List<SinaFriendsInfoBean> doInBackground(String... params) {
			try {
				// params carry the uid, the count 50, the offset 0 and the token, in the order
				// onCreate passes them.
				sinaFriendsInfoList = ItotemNetLib.getInstance(context).getSinaFriendsList(
						params[0], params[1], params[2], true, params[3]);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return sinaFriendsInfoList;
		}

		@Override
		protected void onPostExecute(List<SinaFriendsInfoBean> result) {
			super.onPostExecute(result);
			// result is null only if getSinaFriendsList itself returns null; in that case the
			// adapter keeps its current data.
			if (result != null) {
				adapter.setData(result);
			}
		}

	}
}

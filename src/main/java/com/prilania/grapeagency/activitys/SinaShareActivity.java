/*
 * Posts the text in the edit box to Sina Weibo. Sharing first needs the app login token
 * "pts_token"; if it is missing, the login screen opens. Next it needs a stored Weibo token that
 * has not expired; otherwise the Weibo authorize dialog runs, and AuthDialogListener stores the
 * new token and its expiry time. StatusesAPI.update reports back through a RequestListener that
 * only posts message 1 (success) or 2 (failure) to handler, which shows a toast and closes the
 * screen. A friends button opens SinaShareFriendsListActivity, and the names it returns are added
 * to the text as " @name" mentions. A text watcher keeps the remaining count against 140
 * characters.
 */
package com.prilania.grapeagency.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.been.SinaFriendsInfoBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class SinaShareActivity extends BaseActivity {

	/** 分享界面 */
	private TextView title;
	private Button left, right;
	private EditText shaare_content_layout_content;
	private Button shaare_content_layout_friends;
	private TextView shaare_content_layout_num;
	private GrapeAgencyApplication app;
	private SharedPreferencesUtil spUtils;

	/**
	 * Static, so the token last built is shared by every instance of this screen.
	 */
	private static Oauth2AccessToken accessToken;
	/**
	 * Replaced in onActivityResult by the application-wide friend map, which then becomes the map
	 * this field refers to.
	 */
	private HashMap<Integer, SinaFriendsInfoBean> map = new HashMap<Integer, SinaFriendsInfoBean>();
	private Weibo mWeibo;
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";// 新浪分配给你们的appkey
	private static final String REDIRECT_URL = "http://www.app.example/?c=User_OtherSns&a=loginSina";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 300 is handled; the request code 200 used to start the friends list is
		// not checked.
		if (resultCode == 300) {
			map = GrapeAgencyApplication.appCheckSinaFriendsList;
			String name = "";
			// Each friend adds " @" plus its name in HashMap iteration order, so friends A and B
			// give share_text + " @A @B" or " @B @A".
			Iterator<Integer> it = map.keySet().iterator();
			while (it.hasNext()) {
				int key = it.next();
				SinaFriendsInfoBean friendsbean = map.get(key);
				name += " @" + friendsbean.name;
			}
			shaare_content_layout_content.setText(getApplicationContext()
					.getString(R.string.share_text) + name);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_content_layout);
		// Builds the Weibo client used by both authorize calls from the two constants above.
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		spUtils = SharedPreferencesUtil.getinstance(SinaShareActivity.this);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("新浪分享");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setText("分享");
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(spUtils.getString("pts_token"))) { // 未登录应用token
					ToastAlone.showToast(SinaShareActivity.this, "请先登录",
							Toast.LENGTH_SHORT);
					Intent intent = new Intent(SinaShareActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {

					if (TextUtils.isEmpty(spUtils.getString("access_token"))) {// 没有用过新浪授权
						// Authorizing only stores the token; the post is not sent, so the user has
						// to press share again afterwards.
						mWeibo.authorize(SinaShareActivity.this,
								new AuthDialogListener());
					} else {// 用过新浪授权
						String token = spUtils.getString("access_token");
						// The token lives on until the expiry time saved with it, so only the
						// seconds left from now are passed back; none saved counts as expired.
						String expires_in = String.valueOf((Long.parseLong(spUtils.getString("expires_time", "0"))
								- System.currentTimeMillis()) / 1000);
						accessToken = new Oauth2AccessToken(token, expires_in);
						if (!accessToken.isSessionValid()) {// 过了有效期
							mWeibo.authorize(SinaShareActivity.this,
									new AuthDialogListener());
						} else {
							// The listener callbacks only send a message, so the toast and finish
							// run in handleMessage on the thread that owns handler.
							StatusesAPI api = new StatusesAPI(accessToken);
							api.update(shaare_content_layout_content.getText()
									.toString(), "", "", new RequestListener() {

								@Override
								public void onIOException(IOException e) {
									Message m = new Message();
									m.what = 2;
									handler.sendMessage(m);
								}

								@Override
								public void onError(WeiboException e) {
									Message m = new Message();
									m.what = 2;
									handler.sendMessage(m);
								}

								@Override
								public void onComplete(String response) {
									Message m = new Message();
									m.what = 1;
									handler.sendMessage(m);
								}
							});
						}
					}

				}
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		shaare_content_layout_content = (EditText) findViewById(R.id.shaare_content_layout_content);
		// Puts the cursor after any text the layout starts with.
		shaare_content_layout_content.setSelection(shaare_content_layout_content.getText()
				.toString().length());
		shaare_content_layout_friends = (Button) findViewById(R.id.shaare_content_layout_friends);
		shaare_content_layout_num = (TextView) findViewById(R.id.shaare_content_layout_num);
		
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void setListener() {
		super.setListener();
		System.out.println(" ************"+
				shaare_content_layout_content.getText().toString().length());
		
		shaare_content_layout_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Past 140 characters the share button is hidden; for example, 141 characters
				// hides it and the counter shows "还有-1字".
				if (shaare_content_layout_content.getText().toString().length() > 140) {
					right.setVisibility(View.INVISIBLE);
				} else {
					right.setVisibility(View.VISIBLE);
				}
				shaare_content_layout_num.setText("还有"
						+ (140 - shaare_content_layout_content.getText()
								.toString().length()) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		shaare_content_layout_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The friends list opens only when both "access_token" and "expires_in" are
				// stored; otherwise authorization runs first.
				if (spUtils.getString("access_token").equals("")
						|| spUtils.getString("access_token") == null
						|| spUtils.getString("expires_in").equals("")
						|| spUtils.getString("expires_in") == null) {// 没有用过新浪登录

					mWeibo.authorize(SinaShareActivity.this,
							new AuthDialogListener());
				} else {
					Intent intent = new Intent(SinaShareActivity.this,
							SinaShareFriendsListActivity.class);
					// Request code 200; the list reports picked friends back with result code 300.
					startActivityForResult(intent, 200);
				}

			}
		});
	}

	/**
	 * Receives the result of the Weibo authorize dialog. Only onComplete stores anything; the
	 * other three callbacks just show a toast.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Reads the token, its lifetime in seconds and the user id from the bundle the Weibo
			// SDK returns.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String sina_uid = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			// The token is saved only when the SDK says it is still valid; an invalid one leaves
			// the previous stored values in place. expires_in counts from now, so the time it
			// ends is saved too.
			if (accessToken.isSessionValid()) {
				spUtils.setString("access_token", accessToken.getToken());
				spUtils.setString("expires_in", expires_in);
				// Example: expires_in "86400" stores now plus 86,400,000 ms, which the share
				// button later turns back into seconds left.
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

	/**
	 * Message 1 means the post succeeded and 2 means an I/O or Weibo error; both show a toast and
	 * close the screen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(SinaShareActivity.this, "分享成功",
						Toast.LENGTH_LONG).show();
				finish();
			}
			if(msg.what==2){
				Toast.makeText(SinaShareActivity.this, "分享失败",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};

    
}

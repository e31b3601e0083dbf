/*
 * Shows which third-party accounts the logged-in user has bound and lets the user bind a Sina
 * Weibo account. showBind reads the bind flags from ThirdPartDao for the user_id kept in
 * SharedPreferencesUtil and ticks the matching images. A tap on the Weibo row opens the Weibo
 * authorize dialog. Its onComplete hands the token to BindAsyncTask, which posts it to the
 * third-party login call together with the current user id. When the state is 1, the binding is
 * stored locally and showBind runs again, so the tick appears without reopening the screen.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.db.ThirdPartDao;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 账户绑定：显示已绑定的第三方账号，绑定新浪微博
 */
public class AccountBindActivity extends BaseActivity {

	private TextView title;
	private Button left, right;
	private LinearLayout bind_sina_layout;
	private ImageView isbind_sina_img, isbind_qq_img;
	private Weibo mWeibo;
	private SharedPreferencesUtil share;
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";// 新浪分配给你们的appkey
	private static final String REDIRECT_URL = "http://www.app.example/?c=User_OtherSns&a=loginSina";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bind);
		// mWeibo is created here, so it exists before any tap on bind_sina_layout can reach
		// authorize.
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		share = SharedPreferencesUtil.getinstance(this);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("账户绑定");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		bind_sina_layout = (LinearLayout) findViewById(R.id.bind_sina_layout);
		isbind_sina_img = (ImageView) findViewById(R.id.isbind_sina_img);
		isbind_qq_img = (ImageView) findViewById(R.id.isbind_qq_img);
	}

	@Override
	protected void initData() {
		super.initData();
		showBind();
	}

	/** 已绑定的账号显示标记 */
	private void showBind() {
		// Index 0 drives the Sina tick and index 1 the QQ tick. INVISIBLE rather than GONE keeps
		// each row's layout the same whether or not it is bound.
		boolean[] isBind = new ThirdPartDao(this).getBind(share.getString("user_id"));
		isbind_sina_img.setVisibility(isBind[0] ? View.VISIBLE : View.INVISIBLE);
		isbind_qq_img.setVisibility(isBind[1] ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void setListener() {
		super.setListener();
		bind_sina_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeibo.authorize(AccountBindActivity.this, new AuthDialogListener());
			}
		});
	}

	/**
	 * Receives the outcome of the Weibo authorize dialog. Only onComplete goes on to the server;
	 * every other outcome just shows a long toast with the SDK's message.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 新浪微博类型为1，带上userid即为绑定到当前账号
			new BindAsyncTask(AccountBindActivity.this).execute(values.getString("uid"),
					values.getString("access_token"), values.getString("expires_in"), "1",
					share.getString("user_id"));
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

	/** 绑定(open_uid, access_token, expires_in, type, userid)，成功后记入本地 */
	private class BindAsyncTask extends ItotemAsyncTask<String, String, ThirdPartBean> {
		private Context context;
		/**
		 * Kept from doInBackground so that onPostExecute can store the same uid, token and expiry
		 * that were sent; AsyncTask makes these writes visible on the main thread.
		 */
		private String[] params;

		public BindAsyncTask(Activity activity) {
			super(activity, null, true, true, true, "正在绑定...");
			this.context = activity;
		}

		@Override
		protected ThirdPartBean doInBackground(String... params) {
			this.params = params;
			ThirdPartBean result = null;
			try {
				result = ItotemNetLib.getInstance(context).getThirdPartLogin(params[0], params[1],
						params[2], params[3], params[4]);
			} catch (IOException e) {
				e.printStackTrace();
				// Each failure leaves result null and sets errorStr to its own string resource,
				// which onPostExecute shows. An exception not listed falls to the general message.
				errorStr = taskContext.getResources().getString(R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ThirdPartBean result) {
			super.onPostExecute(result);
			if (result == null) {
				if (!TextUtils.isEmpty(errorStr)) {
					Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
				}
			} else if ("1".equals(result.state)) {
				// The DAO takes userid, open_uid, expires_in, access_token and type, an order that
				// differs from the task's parameters, hence params[4], [0], [2], [1]. The type is
				// fixed at 1 for Sina Weibo.
				new ThirdPartDao(context).addBean(params[4], params[0], params[2], params[1], 1);
				Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
				showBind();
			} else {
				// A state other than 1 shows the text mapped from result.code, or the code itself
				// when no text is known for it.
				Toast.makeText(context, LoginActivity.stateMessage(result.code), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

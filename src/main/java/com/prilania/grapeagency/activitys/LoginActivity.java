/*
 * Logs a user in either with name and password or through Sina Weibo, and on success saves the
 * session and closes. Both paths run LoginAsyncTask, whose thirdPart flag picks getLogin or
 * getThirdPartLogin. Each returns a ThirdPartBean with state, code, user fields and the list of
 * bound services. stateMessage and saveLogin are package-level statics, so other screens share the
 * same code-to-text mapping and session saving; AccountBindActivity uses stateMessage.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.been.ThirdPartItemBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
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
 * 登录：账号密码登录或新浪微博登录，成功后保存用户信息并关闭
 */
public class LoginActivity extends BaseActivity {

	private TextView title;
	private Button left, right;
	private EditText login_user_name, login_user_password;
	private Button login_btn;
	private ImageButton login_weibo_land;
	private Weibo mWeibo;
	private String android_id;
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";// 新浪分配给你们的appkey
	private static final String REDIRECT_URL = "http://www.app.example/?c=User_OtherSns&a=loginSina";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		// The device's ANDROID_ID is read once here and sent as the fourth argument of every
		// account login.
		android_id = Settings.Secure.getString(
				this.getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("登录");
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
		login_user_name = (EditText) findViewById(R.id.login_user_name);
		login_user_password = (EditText) findViewById(R.id.login_user_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_weibo_land = (ImageButton) findViewById(R.id.login_weibo_land);
	}

	@Override
	protected void setListener() {
		super.setListener();
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = login_user_name.getText().toString();
				String password = login_user_password.getText().toString();
				// Name and password are not trimmed, so only a truly empty field is rejected and
				// spaces are sent as typed.
				if (name.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The parameters are the name, the password, the fixed agent value 2 and the
					// device id, matching getLogin's four arguments.
					new LoginAsyncTask(LoginActivity.this, false).execute(name, password, "2", android_id);
				}
			}
		});
		login_weibo_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeibo.authorize(LoginActivity.this, new AuthDialogListener());
			}
		});
	}

	/** 服务器返回码对应的提示，没有对应的就显示返回的内容 */
	static String stateMessage(String code) {
		// Looks the code up in the application-wide stateCode map; a code with no entry is shown
		// as the code itself.
		String message = GrapeAgencyApplication.stateCode.get(code);
		return message != null ? message : code;
	}

	/** 保存登录用户并读取个人资料（注册成功后也用） */
	static void saveLogin(Activity activity, String userid, String pts_token, String nickname, String email) {
		// Stores the four session keys under the names other screens read, then starts
		// GetPersonalInfoAycTask with the user id, so the keys are already stored when that task
		// starts.
		SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(activity);
		share.setString("user_id", userid);
		share.setString("pts_token", pts_token);
		share.setString("user_nickname", nickname);
		share.setString("user_email", email);
		new GetPersonalInfoAycTask(activity).execute(userid);
	}

	class AuthDialogListener implements WeiboAuthListener {

		/**
		 * Passes uid, access_token and expires_in from the Weibo bundle in the order
		 * getThirdPartLogin takes them.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 新浪微博类型为1，不带userid即为登录
			new LoginAsyncTask(LoginActivity.this, true).execute(values.getString("uid"),
					values.getString("access_token"), values.getString("expires_in"), "1", "");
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

	/** 账号登录(用户名, 密码, agent, 设备号)或第三方登录(open_uid, access_token, expires_in, type, userid) */
	private class LoginAsyncTask extends ItotemAsyncTask<String, String, ThirdPartBean> {
		private Context context;
		/**
		 * true sends the five third-party parameters and false the four account parameters.
		 * execute must get the matching count, or doInBackground indexes past the end of the
		 * array.
		 */
		private boolean thirdPart;

		public LoginAsyncTask(Activity activity, boolean thirdPart) {
			super(activity, null, true, true, true, "正在登录...");
			this.context = activity;
			this.thirdPart = thirdPart;
		}

		@Override
		protected ThirdPartBean doInBackground(String... params) {
			ThirdPartBean result = null;
			try {
				if (thirdPart) {
					result = ItotemNetLib.getInstance(context).getThirdPartLogin(params[0], params[1],
							params[2], params[3], params[4]);
				} else {
					result = ItotemNetLib.getInstance(context).getLogin(params[0], params[1], params[2],
							params[3]);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Each caught failure maps to its own message resource and leaves result null.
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
				// 保存已绑定的第三方账号
				ThirdPartDao dao = new ThirdPartDao(context);
				// Every service already bound on the server is stored under the returned userid,
				// so AccountBindActivity can show its tick without another request.
				for (ThirdPartItemBean item : result.othersns) {
					dao.addBean(result.userid, item);
				}
				// Saving happens before finish(). The screen closes only on state 1, so a failed
				// login keeps the entered name and password.
				saveLogin(LoginActivity.this, result.userid, result.pts_token, result.nickname, result.email);
				Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// A state other than 1 is explained through stateMessage, and the screen stays
				// open.
				Toast.makeText(context, stateMessage(result.code), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

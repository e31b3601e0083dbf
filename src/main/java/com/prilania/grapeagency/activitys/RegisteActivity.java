/*
 * Registers a member from the form and, on success, logs the new account in and closes the screen.
 * onCreate reads the device's ANDROID_ID and sets up the title bar, while initView and setListener
 * find the form views and wire up the sex choice and the register button. The button checks the
 * fields and only then starts RegisteAsyncTask. That task registers over the network, stores the
 * returned token and sends the chosen sex in the background, then reports the outcome on the UI
 * thread.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.been.LoginBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 注册会员：邮箱、昵称、性别、密码两次；注册成功即登录
 */
public class RegisteActivity extends BaseActivity {

	private TextView title;
	private Button left, right;
	private EditText registe_email, registe_nickname, registe_password, registe_password2;
	private RadioGroup registe_sex;
	private Button registe_button;
	/** 0 男, 1 女 (与性别设置相同) */
	private String sex = "0";
	/**
	 * Read once in onCreate from Settings.Secure and sent as the fifth registration parameter.
	 */
	private String android_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe_layout);
		android_id = Settings.Secure.getString(
				this.getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("注册会员");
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
		registe_email = (EditText) findViewById(R.id.registe_email);
		registe_nickname = (EditText) findViewById(R.id.registe_nickname);
		registe_password = (EditText) findViewById(R.id.registe_password);
		registe_password2 = (EditText) findViewById(R.id.registe_password2);
		registe_sex = (RadioGroup) findViewById(R.id.registe_sex);
		registe_button = (Button) findViewById(R.id.registe_button);
	}

	@Override
	protected void setListener() {
		super.setListener();
		registe_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than registe_nv yields "0", so the field becomes "1"
				// for that one button only.
				sex = checkedId == R.id.registe_nv ? "1" : "0";
			}
		});
		registe_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = registe_email.getText().toString();
				String nickname = registe_nickname.getText().toString();
				String password = registe_password.getText().toString();
				// The checks stop at the first failure, so an empty email is reported even when
				// the other fields are empty too; the second password only needs to equal a
				// non-empty first one.
				if (email.equals("")) {
					Toast.makeText(RegisteActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
				} else if (nickname.equals("")) {
					Toast.makeText(RegisteActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(RegisteActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!password.equals(registe_password2.getText().toString())) {
					Toast.makeText(RegisteActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					// Indexes 0 to 4 go to getRegiste as email, nickname, password, "2" and the
					// device id; index 5, the sex, is used only after registration succeeds.
					new RegisteAsyncTask(RegisteActivity.this).execute(email, nickname, password, "2",
							android_id, sex);
				}
			}
		});
	}

	/** 注册(邮箱, 昵称, 密码, agent, 设备号)，成功后用新的pts_token保存性别 */
	private class RegisteAsyncTask extends ItotemAsyncTask<String, String, LoginBean> {
		private Context context;

		public RegisteAsyncTask(Activity activity) {
			super(activity, null, true, true, true, "正在注册...");
			this.context = activity;
		}

		@Override
		protected LoginBean doInBackground(String... params) {
			LoginBean result = null;
			// If EditPersonalInfo throws after a successful registration, result is already set
			// and is still returned, so onPostExecute takes the success path and the errorStr set
			// below is not shown.
			try {
				result = ItotemNetLib.getInstance(context).getRegiste(params[0], params[1], params[2],
						params[3], params[4]);
				if (result != null && "1".equals(result.state)) {
					// Stored before EditPersonalInfo runs; only the sex, as its second argument,
					// is sent and every other field is null.
					SharedPreferencesUtil.getinstance(context).setString("pts_token", result.pts_token);
					ItotemNetLib.getInstance(context).EditPersonalInfo(null, params[5], null, null, null,
							null, null, null, null, null, null, null, null, null);
				}
			} catch (IOException e) {
				e.printStackTrace();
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
		protected void onPostExecute(LoginBean result) {
			super.onPostExecute(result);
			// errorStr is set only in the catch blocks, so a null result without an exception
			// shows no message.
			if (result == null) {
				if (!TextUtils.isEmpty(errorStr)) {
					Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
				}
			} else if ("1".equals(result.state)) {
				LoginActivity.saveLogin(RegisteActivity.this, result.userid, result.pts_token,
						result.nickname, result.email);
				Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Any state other than "1" is a failure; the server's code is turned into a
				// message by LoginActivity.stateMessage.
				Toast.makeText(context, LoginActivity.stateMessage(result.code), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Sends user feedback to the server and closes the screen on success. The button handler trims the
 * content and refuses an empty one with a toast. Otherwise it starts FeedbackAsyncTask with the
 * content, the optional contact text and the pts_token saved at login. The task returns the raw
 * reply string, and onPostExecute parses it as JSON to choose between thanking the user and a
 * failure toast.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private TextView title;
	private Button left, right;
	private EditText personal_feedback_edittext;
	private EditText personal_feedback_contact;
	private Button personal_feedback_btn;
	private SharedPreferencesUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_feedback);
		share = SharedPreferencesUtil.getinstance(this);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("意见反馈");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		personal_feedback_edittext = (EditText) findViewById(R.id.personal_feedback_edittext);
		personal_feedback_contact = (EditText) findViewById(R.id.personal_feedback_contact);
		personal_feedback_btn = (Button) findViewById(R.id.personal_feedback_btn);
	}

	@Override
	protected void setListener() {
		super.setListener();
		personal_feedback_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = personal_feedback_edittext.getText().toString().trim();
				if (!content.equals("")) {
					new FeedbackAsyncTask(FeedbackActivity.this).execute(content,
							personal_feedback_contact.getText().toString().trim(), share.getString("pts_token"));
				} else {
					Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 发送反馈(content, tel, pts_token)，返回服务器的原始回复 */
	private class FeedbackAsyncTask extends ItotemAsyncTask<String, String, String> {

		public FeedbackAsyncTask(Activity activity) {
			super(activity, null, true, true, true, "正在发送");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = ItotemNetLib.getInstance(FeedbackActivity.this).feedBack(params[0], params[1], params[2]);
			} catch (IOException e) {
				e.printStackTrace();
				// Each failure leaves result null and sets errorStr. onPostExecute shows errorStr
				// only when it is non-empty, so a null reply with no error set shows nothing.
				errorStr = taskContext.getResources().getString(R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_timeout);
			} catch (Exception e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				if (!TextUtils.isEmpty(errorStr)) {
					Toast.makeText(FeedbackActivity.this, errorStr, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			JSONObject obj = null;
			try {
				// A reply that is not valid JSON leaves obj null, which is reported as a failure
				// below rather than thrown.
				obj = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success needs both state 1 and code AX0001, so a reply with state 1 but another code
			// still counts as a failure. optString gives an empty string for a missing key, so
			// equals is never called on null.
			if (obj != null && obj.optString("state").equals("1") && obj.optString("code").equals("AX0001")) {
				Toast.makeText(FeedbackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				// The screen closes only after a confirmed success; after a failure the typed text
				// stays in place for another try.
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

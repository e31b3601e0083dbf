/*
 * Screen where the user writes a comment and sends it with the ids and like and drink values taken
 * from the starting Intent. onCreate reads those extras, loads the layout and wires the title bar,
 * and initView adds a live counter under the text box against a 140-character allowance. Tapping
 * the right title button reads the text and runs WritReasonAsyncTask, which posts five values
 * through ItotemNetLib off the main thread. On a "succeed" reply it shows a toast, returns result
 * code 200 and closes. Any other reply, including the empty string left when the request throws,
 * keeps the screen open and shows a failure toast.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class WritingReasonActivity extends BaseActivity {

	private String md5id = "";
	private String recoid = "";
	private String like_value;
	private String drink_value;
	private String content;
	private TextView title;
	private Button left;
	private Button right;
	private Intent mIntent;
	private EditText writing_recommend_et_content;
	private TextView writing_recommend_edit_num;
	private WritingCommentActivity writingCommentActivity;
	private int requestCode=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the layout is set, since they need only the Intent and not the
		// views.
		getExtra(savedInstanceState);
		setContentView(R.layout.writing_comment_writing_reason);
		writingCommentActivity = new WritingCommentActivity();
		// Must run after setContentView, because findViewById returns null until the layout is
		// inflated.
		inteTitle();
	}

	/**
	 * getStringExtra yields null for a missing key, so md5id and recoid lose their empty-string
	 * defaults when the caller leaves them out; the bundle argument is not read.
	 */
	private void getExtra(Bundle savedInstanceState) {
		mIntent = getIntent();
		md5id = mIntent.getStringExtra("md5id");
		recoid = mIntent.getStringExtra("recoid");
		like_value = mIntent.getStringExtra("like_value");
		drink_value = mIntent.getStringExtra("drink_value");
	}

	@Override
	protected void initView() {
		super.initView();
		writing_recommend_et_content = (EditText) findViewById(R.id.writing_recommend_et_content);
		writing_recommend_edit_num = (TextView) findViewById(R.id.writing_recommend_edit_num);
		writing_recommend_et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the remaining count as 140 minus the current length, so 20 typed
				// characters give 120; it goes negative only if the field accepts more than 140
				// characters.
				writing_recommend_edit_num.setText("还有"
						+ (140 - writing_recommend_et_content.getText()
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
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("写评论");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setText("发送");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text is read at tap time, and each tap starts a new task with whatever the
				// box holds then.
				content = writing_recommend_et_content.getText().toString();
				WritReasonAsyncTask asyncTask = new WritReasonAsyncTask(
						WritingReasonActivity.this, true, true, true);
				// The argument order must match the params indices in doInBackground: md5id,
				// content, like_value, drink_value, recoid.
				asyncTask.execute(md5id, content, like_value, drink_value,
						recoid);
				
			}
		});

	}

	private class WritReasonAsyncTask extends ItotemAsyncTask<String, String, String> {
			public WritReasonAsyncTask(Activity context,
					boolean interruptTask, boolean interruptIfRunning,
					boolean isShow) {
				// Passes a listener that does nothing, so cancelling the progress dialog triggers
				// no extra work here; the three flags reach ItotemAsyncTask unchanged.
				super(context, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				}, interruptTask, interruptIfRunning, isShow, "正在发送");
		
			}
		
			@Override
			protected String doInBackground(String... params) {
				// Starts as the empty string, so a caught IOException, TimeoutException or
				// JSONException returns "" and sends onPostExecute down the failure branch.
				String result = "";
				try {
					result = ItotemNetLib.getInstance(WritingReasonActivity.this)
							.addGrapeComment(params[0], params[1],
							params[2], params[3], params[4]);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
				return result;
			}
		
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result.equals("succeed")){
					Toast.makeText(WritingReasonActivity.this, "添加评论成功请等待审核!", Toast.LENGTH_SHORT).show();
					// This Intent carries no extras. It only pairs with result code 200 for an
					// activity that started this one for a result.
					Intent cmtmIntent =  new Intent(WritingReasonActivity.this,
					WritingCommentActivity.class);
			        //给WritingCommentActivity 传值
					WritingReasonActivity.this.setResult(200, cmtmIntent);
					WritingReasonActivity.this.finish();
				} else{
					// On failure the screen stays open with the typed text intact, so the user can
					// tap send again.
					Toast.makeText(WritingReasonActivity.this, "添加评论失败!", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
}

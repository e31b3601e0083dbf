/*
 * Shows the signed-in user's system messages in a list. onCreate builds the title, the list view
 * and MyNewsAdapter. On each onResume with a stored user_id, SysMsgAsyncTask fetches the messages
 * and passes them to the adapter on success, otherwise it shows a toast.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.MyNewsAdapter;
import com.prilania.grapeagency.been.SystemMessages;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class NewsActivity extends BaseActivity {
	private Button left;
	private Button right;
	private TextView title;
	private ListView listview;
	private MyNewsAdapter adapter;
	/**
	 * Preference store from which the user_id is read.
	 */
	SharedPreferencesUtil share;
	private String TAG = "NewsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_news_layout);
		share = SharedPreferencesUtil.getinstance(this);
		inteTitle();
		// Called here in this order because initData sets the adapter on the list view that
		// initView looks up.
		initView();
		initData();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty user_id means no stored user, so nothing is requested and the list stays empty.
		if (!share.getString("user_id").equals("")) {
			new SysMsgAsyncTask(this).execute(share.getString("user_id"));
		}
	}

	/**
	 * 标题标签
	 */
	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的消息");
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
		listview = (ListView) findViewById(R.id.my_news_listview);

	}

	@Override
	protected void initData() {
		adapter = new MyNewsAdapter(this);

		listview.setAdapter(adapter);

	}

	@Override
	protected void setListener() {

	}

	// 获取系统消息
	private class SysMsgAsyncTask extends
			ItotemAsyncTask<String, String, SystemMessages> {
		private Context con;

		public SysMsgAsyncTask(Activity activity) {
			super(activity);
			this.con = activity;
		}

		@Override
		protected SystemMessages doInBackground(String... params) {
			SystemMessages result = null;
			try {
				// A task cancelled before it starts skips the network call and leaves the result
				// null.
				if (!isCancelled()) {
					result = ItotemNetLib.getInstance(NewsActivity.this)
							.getSysMsg(params[0]);
				}

			} catch (IOException e) {
				e.printStackTrace();
				// errorStr and taskContext are inherited from ItotemAsyncTask; each exception type
				// maps to its own string resource.
				errorStr = this.taskContext.getResources().getString(
						R.string.exception_network);

			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = this.taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = this.taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				errorStr = this.taskContext.getResources().getString(
						R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SystemMessages result) {
			super.onPostExecute(result);
			// Success needs a non-null result with state "1" and code "AX0001"; anything else,
			// including the null left by a failed request, shows the failure toast.
			if (result != null && result.state.equals("1") && result.code.equals("AX0001")) {
				// A null or empty message list shows a toast and leaves the adapter's rows
				// unchanged.
				if (result.info != null && result.info.size() != 0) {
					adapter.setData(result.info);

				} else {
					ToastAlone.showToast(con, "没有系统消息", Toast.LENGTH_SHORT);
				}

			} else {
				ToastAlone.showToast(con, "获取数据失败", Toast.LENGTH_SHORT);
			}
		}
	}
}

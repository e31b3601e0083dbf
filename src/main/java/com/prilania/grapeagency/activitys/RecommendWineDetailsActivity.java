/*
 * Shows a paged list of recommended wines for one wine id (md5id from the intent), with a sliding
 * right panel of filter conditions. initView builds a center view and a right view and hands both
 * to the SlidingMenu, and initData binds the titles and adapters. onResume then starts the first
 * load or redraws cached rows. RecommendDetailsAsyncTask fetches one page, either in "re" mode,
 * which replaces the rows, or "more" mode, which appends them, and stores the applied response in
 * result. The fields page, tId and result are shared by the pull-to-refresh listeners, the filter
 * click handler and onResume. Finished requests, cancelled dialogs and pull-ups with no further
 * page post CLEAR_LOADING to handler so the refresh indicator stops.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.RecommendDetailsConditionAdapter;
import com.prilania.grapeagency.adapter.RecommendWineDetailsApater;
import com.prilania.grapeagency.been.RecomendWineDetails;
import com.prilania.grapeagency.been.RecommendDetailsCondition;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.view.SlidingMenu;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**Activity--Wine recommendation details
 *  */
public class RecommendWineDetailsActivity extends BaseActivity implements View.OnClickListener {
	private RecommendWineDetailsApater recommendWineDetailsApater;
	private PullToRefreshListView recommend_wine_details_lv;
	private Button left, right;
	private TextView title, recommend_wine_details_EnName,
			recommend_wine_details_ChName;
	private String cn_title = "";
	private String en_title = "";
	/**
	 * Page number is kept as a string because it is passed to the request as is. It is reset to
	 * "1" on every full reload and raised by one only when a pulled-up page has arrived.
	 */
	private String page = "1"; 
	/**
	 * Message code handled by handler to end the pull-to-refresh animation.
	 */
	private final int CLEAR_LOADING = 333;
	private SlidingMenu mSlidingMenu;
	private ListView ringht_recommend_lv;
	private RecommendDetailsConditionAdapter rightAdapter;
	private View centerView, rightView;
	/**
	 * Last response applied in "re" mode, with later "more" pages appended to its data list. It
	 * stays null until the first successful load, so until then onResume keeps loading and pull-up
	 * reports no more.
	 */
	private RecomendWineDetails result;
	/**
	 * Filter conditions, written by RecommendDetailsConditionAsyncTask on its background thread
	 * and read by the right-list item click to pick a tid by position.
	 */
	private ArrayList<RecommendDetailsCondition> rightResult;
	private int myWidth;
	private RecommendDetailsAsyncTask recommendDetailsAsyncTask;
	private RecommendDetailsConditionAsyncTask recommendDetailsConditionAsyncTask;
	/**
	 * Page size sent with every recommendation request.
	 */
	private String pagenums = "10";
	private String md5id;
	/**
	 * Selected filter tid. It is null until a condition is picked, and later pull-down and pull-up
	 * requests reuse it so paging stays within the filter.
	 */
	private String tId = null;
	private LinearLayout scroll_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_view);
	}

	@Override
	protected void initView() {
		super.initView();
		mSlidingMenu = (SlidingMenu) this.findViewById(R.id.slidingMenu);
		centerView = getLayoutInflater().inflate(R.layout.recommend_wine_details, null);
		rightView = getLayoutInflater().inflate(R.layout.right_recommend, null);

		recommend_wine_details_lv = (PullToRefreshListView) centerView
				.findViewById(R.id.recommend_wine_details_lv);
		recommend_wine_details_EnName = (TextView) centerView
				.findViewById(R.id.recommend_wine_details_EnName);
		recommend_wine_details_ChName = (TextView) centerView
				.findViewById(R.id.recommend_wine_details_ChName);
		title = (TextView) centerView.findViewById(R.id.title);
		left = (Button) centerView.findViewById(R.id.left);
		right = (Button) centerView.findViewById(R.id.right);

		ringht_recommend_lv = (ListView) rightView
				.findViewById(R.id.ringht_recommend_lv);

		// 获取屏幕的宽度
		myWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The right panel is sized to four fifths of the screen width, for example 864 px on a
		// 1080 px wide display. New layout params replace the panel's existing ones rather than
		// editing them.
		scroll_right = (LinearLayout) rightView.findViewById(R.id.scroll_right);
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) scroll_right
				.getLayoutParams();
		LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
				myWidth * 4 / 5, LinearLayout.LayoutParams.MATCH_PARENT);
		scroll_right.setLayoutParams(mParams1);
		mSlidingMenu.addViews(centerView, rightView);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("推荐");
		right.setText("筛选");
		// If the intent lacks md5id it is null, and then onResume and both pull listeners make no
		// request.
		md5id = getIntent().getStringExtra("md5id");
		cn_title = getIntent().getStringExtra("cn_title");
		en_title = getIntent().getStringExtra("en_title");
		recommend_wine_details_ChName.setText(cn_title);
		recommend_wine_details_EnName.setText(en_title);
		recommendWineDetailsApater = new RecommendWineDetailsApater(this,
				cn_title, en_title, md5id);
		rightAdapter = new RecommendDetailsConditionAdapter(this);

		recommend_wine_details_lv
				.setAdapter(recommendWineDetailsApater);

		ringht_recommend_lv.setAdapter(rightAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first visit, one page-1 request runs with its loading dialog shown (last argument
		// true). The null check on the task keeps repeated onResume calls before a reply from
		// starting another. On later visits the list is redrawn from the cached result instead of
		// being reloaded.
		if (result == null) {
			if (md5id != null) {
				if (recommendDetailsAsyncTask == null) {
					recommendDetailsAsyncTask = new RecommendDetailsAsyncTask(
							this, md5id, tId, page, pagenums,"re",true);
					recommendDetailsAsyncTask.execute();
				}
			}
		} else {
			recommendWineDetailsApater.clearData();
			recommendWineDetailsApater.setData(result.result.data);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();

		left.setOnClickListener(this);
		right.setOnClickListener(this);

		ringht_recommend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Picking a condition starts a new filtered load from page 1 in "re" mode without
				// the dialog, so the rows and result are replaced once it arrives.
				tId = rightResult.get(position).tid;
				page = "1";
				recommendDetailsAsyncTask = new RecommendDetailsAsyncTask(
						RecommendWineDetailsActivity.this, md5id, tId, page, pagenums,"re",false);
				recommendDetailsAsyncTask.execute();
				mSlidingMenu.showRightView();
			}
		});
		recommend_wine_details_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down always restarts at page 1 with the current filter and replaces the
				// list.
				page = "1";
				if (md5id != null) {

					recommendDetailsAsyncTask = new RecommendDetailsAsyncTask(
							RecommendWineDetailsActivity.this, md5id, tId,
							page, pagenums,"re",false);
					recommendDetailsAsyncTask.execute();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page is requested only while page + 1 <= result.result.totalpage, so page 3
				// of 3 shows "no more", as does a pull-up before the first page has arrived.
				if (result != null && (Integer.valueOf(page).intValue() + 1) <= Integer
						.valueOf(result.result.totalpage).intValue()) {
					if (md5id != null) {
						recommendDetailsAsyncTask = new RecommendDetailsAsyncTask(
								RecommendWineDetailsActivity.this, md5id, tId,
								String.valueOf(Integer.valueOf(page).intValue() + 1), pagenums,"more",false);
						recommendDetailsAsyncTask.execute();
					}
				} else {
					ToastAlone.showToast(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT);
					handler.sendEmptyMessage(CLEAR_LOADING);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		// Conditions are fetched over the network only while none are cached; after that the
		// cached list is handed to the adapter again.
		case R.id.right:
			mSlidingMenu.showRightView();
			if (rightResult == null) {
				loadRight();
			} else {
				rightAdapter.setData(rightResult);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread with the activity, so messages from the cancel listener, the
	 * no-more branch and onPostExecute all reset the refresh control on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CLEAR_LOADING) {
				recommend_wine_details_lv.onRefreshComplete();
			}

		};
	};

	private void loadRight() {
		// The field doubles as a guard: once the first call has created the task, later calls
		// start nothing.
		if (recommendDetailsConditionAsyncTask == null) {
			recommendDetailsConditionAsyncTask = new RecommendDetailsConditionAsyncTask(
					this);
			recommendDetailsConditionAsyncTask.execute();
		}

	}

	/** 推荐详情 */
	private class RecommendDetailsAsyncTask extends ItotemAsyncTask<String, String, RecomendWineDetails> {
		/**
		 * mode picks how the result is applied: "re" replaces the list and "more" appends to it.
		 */
		private String md5id, page, pagenums, tid,mode;

		/**
		 * isshow decides whether the base task shows its "数据加载" dialog. Cancelling that dialog
		 * posts CLEAR_LOADING so the pull-to-refresh indicator does not keep spinning.
		 */
		public RecommendDetailsAsyncTask(Activity activity, String md5id,
				String tid, String page, String pagenums,String mode,boolean isshow) {
			super(activity, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(
								DialogInterface dialog) {
							handler.sendEmptyMessage(CLEAR_LOADING);
						}
					}, true, true, isshow, "数据加载");
			this.md5id = md5id;
			this.tid = tid;
			this.page = page;
			this.pagenums = pagenums;
			this.mode=mode;
		}

		@Override
		protected RecomendWineDetails doInBackground(String... params) {
			try {
				if (!this.isCancelled()) {
					// A failed request returns null. onPostExecute keeps an applied response in the
					// activity field result, which pull-up paging and onResume read.
					return ItotemNetLib.getInstance(
							RecommendWineDetailsActivity.this)
							.getRecommendWineDetails(md5id, tid, page, pagenums);
				} else {
					// If the task was cancelled before the request, the activity's current result
					// is returned instead of fetching.
					return result;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Each failure type stores a matching message in errorStr, inherited from
				// ItotemAsyncTask, and then falls through to return null.
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return null;
		}

		@Override
		protected void onPostExecute(RecomendWineDetails result) {
			super.onPostExecute(result);
			// The refresh indicator is cleared before any check, so it stops even for null or
			// rejected responses.
			handler.sendEmptyMessage(CLEAR_LOADING);
			if(result!=null){
				// Rows are applied only when state is "1" and code is "AX0001". Any other response
				// leaves the list unchanged. The activity's result holds every row shown, which
				// onResume puts back after a return to this screen.
				if(result.state.equals("1")){
					if(result.code.equals("AX0001")){
						if(mode.equals("re")){
							RecommendWineDetailsActivity.this.result = result;
							recommendWineDetailsApater.clearData();
							recommendWineDetailsApater.setData(result.result.data);
						}
						if(mode.equals("more")){
							// The pull-up guard requires result to be non-null before any "more"
							// task starts, so the append below has a list to extend. page advances
							// only here, after rows were appended, which keeps the next pull-up
							// check in step with the rows shown.
							RecommendWineDetailsActivity.this.page = page;
							RecommendWineDetailsActivity.this.result.result.data.addAll(result.result.data);
							recommendWineDetailsApater.setData(result.result.data);
						}
					}
				}	
			}
		}
	}

	/** 筛选条件 */
	private class RecommendDetailsConditionAsyncTask extends
			ItotemAsyncTask<String, String, ArrayList<RecommendDetailsCondition>> {

		public RecommendDetailsConditionAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected ArrayList<RecommendDetailsCondition> doInBackground(
				String... params) {
			try {
				if (!this.isCancelled()) {
					// The list is written straight into rightResult from the background thread. On
					// a cancel or any exception the field keeps its earlier value (null on a first
					// try), and that value is returned.
					rightResult = ItotemNetLib.getInstance(
							RecommendWineDetailsActivity.this)
							.getRecommendWineDetailsCondition();
				} else {
					return rightResult;
				}
			} catch (IOException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return rightResult;
		}

		@Override
		protected void onPostExecute(ArrayList<RecommendDetailsCondition> result) {
			super.onPostExecute(result);
			// A null or empty list leaves the adapter as it was.
			if (result != null) {
				if (result.size() != 0) {
					rightAdapter.setData(result);
				}
			}
		}
	}
}

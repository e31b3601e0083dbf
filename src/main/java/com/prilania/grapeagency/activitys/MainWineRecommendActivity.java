/*
 * Shows a paged waterfall list of recommended wines with a slide-out right panel of filter
 * conditions, both filled by background network tasks. onCreate reads the "tid" intent extra,
 * builds the center and right views into the SlidingMenu, then queues a handler message that
 * starts the first list load. Pull-down, pull-up and filter clicks each start a new Top100AycTask
 * with kid, pid, tid, a page value and a page size of 10. Its onPostExecute updates
 * totalAritclePageCount and hands rows to the adapter, while the shared IS_CLEAR flag and
 * currentAriticlePage decide whether the list is replaced and which page is asked for next. Filter
 * conditions are fetched into the result field and reused while it holds groups.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.MyExpandableListAdapter;
import com.prilania.grapeagency.adapter.Top100Adapter;
import com.prilania.grapeagency.been.ReCommListBean;
import com.prilania.grapeagency.been.RecommendCondition;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.view.SlidingMenu;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshWaterView;
import com.iss.view.waterfall.WaterView;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * @describle:酒款推荐
 */

@SuppressLint({ "HandlerLeak", "ShowToast" }) public class MainWineRecommendActivity
		extends ActivityGroup {

	private View centerView;
	private View rightView;
	private SlidingMenu mSlidingMenu;
	private RelativeLayout scroll_right;
	private Button left;
	private TextView title;
	private Button right;
	// 瀑布流布局
	private PullToRefreshWaterView listview;
	private Top100Adapter adapter;
	private Top100AycTask top100AycTask;
	// 右侧layout
	private Top100RightAycTask top100RightAycTask;
	private ExpandableListView exListView;
	// ExpandableListView数据源
	private RecommendCondition result = null;
	private MyExpandableListAdapter exlvAdapter;
	// Only message code the handler handles; it starts a load with the current filters and page
	// value "0".
	private final int DISPLAY_DATA = 100;

	// Screen width in pixels, read in initView to size the filter panel.
	private int myWidth;

	// 当前页数
	private int currentAriticlePage = 1;

	// Page count from the last successful list response. It stays 0 until one arrives, so a
	// pull-up before then shows the no-more-data toast (page 2 > 0).
	private int totalAritclePageCount = 0;

	// Read when a list task finishes, not when it starts, so the value last set by pull-down,
	// pull-up or clearKeys is the one applied to the adapter.
	private boolean IS_CLEAR = false;

	// Filter keys sent as the first three request parameters; after a filter click only the chosen
	// one is set, since clearKeys empties all three first.
	private String kid = "";
	private String pid = "";
	private String tid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取参数
		getExtra(savedInstanceState);
		// 加载布局
		setContentView(R.layout.sliding_view);

		// initView must run before initData and setListener, because both use the views it looks
		// up.
		initView();
		initData();
		setListener();
	}

	private void getExtra(Bundle savedInstanceState) {

		// A missing extra becomes the string "-1", which is then sent as the tid filter on the
		// first load.
		tid = String.valueOf(getIntent().getIntExtra("tid", -1));
	}

	/**
	 * @Title: initView
	 * @Description:初始化布局控件
	 */
	protected void initView() {

		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		centerView = getLayoutInflater().inflate(
				R.layout.main_wine_recommend_layout, null);
		rightView = getLayoutInflater().inflate(R.layout.right_top100, null);

		scroll_right = (RelativeLayout) rightView
				.findViewById(R.id.scroll_right);

		myWidth = getWindowManager().getDefaultDisplay().getWidth();

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scroll_right
				.getLayoutParams();
		// The right panel takes four fifths of the screen width; for example, a 1080 px wide
		// screen gives 864 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(myWidth * 4 / 5,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scroll_right.setLayoutParams(params);

		mSlidingMenu.addViews(centerView, rightView);
		// title按钮
		title = (TextView) centerView.findViewById(R.id.title);
		title.setText("酒款推荐");
		// leftleft按钮
		left = (Button) centerView.findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		// right右按钮
		right = (Button) centerView.findViewById(R.id.right);
		right.setText("筛选");
		// 瀑布流布局控件
		listview = (PullToRefreshWaterView) centerView
				.findViewById(R.id.top_100_listview);
		// 右侧layout
		exListView = (ExpandableListView) rightView
				.findViewById(R.id.recommend_condition);
		exlvAdapter = new MyExpandableListAdapter(MainWineRecommendActivity.this);
	}

	/**
	 * @Title: initData
	 * @Description:初始化数据
	 */
	protected void initData() {
		adapter = new Top100Adapter(MainWineRecommendActivity.this, handler);
		adapter.setHandler(handler);
		listview.setAdapter(adapter);

		// The message is processed only after onCreate returns, so setListener has already run
		// when the first task starts.
		handler.sendEmptyMessage(DISPLAY_DATA);
	}

	// Created while the activity is constructed on the main thread, so handleMessage and the tasks
	// it starts begin there.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPLAY_DATA:
				top100AycTask = new Top100AycTask(MainWineRecommendActivity.this, true, true, true);
				top100AycTask.execute(kid, pid, tid, "0", "10");
				break;

			}
		}

	};

	/**
	 * @Title: setListener
	 * @Description:设置监听事件
	 */
	protected void setListener() {

		// title左按钮事件
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// title右按钮事件
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSlidingMenu.showRightView();
				// The panel opens at once. Conditions are fetched only when no groups are cached;
				// otherwise the cached list is bound again.
				if (result == null
						|| result.result == null
						|| result.result.size() == 0) {
					top100RightAycTask = new Top100RightAycTask(
							MainWineRecommendActivity.this);
					top100RightAycTask.execute();
				} else {
					exlvAdapter.setData(result.result);
					exListView.setAdapter(exlvAdapter);
				}
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WaterView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WaterView> refreshView) {
				// Pull-down reloads from the start but keeps the current filters, unlike a filter
				// click, which clears them. Because IS_CLEAR is true, the response replaces the
				// list.
				currentAriticlePage = 1;
				IS_CLEAR = true;
				top100AycTask = new Top100AycTask(MainWineRecommendActivity.this,
						true, false, false);
				top100AycTask.execute(kid, pid, tid, "0", "10");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WaterView> refreshView) {
				IS_CLEAR = false;
				// The page is incremented before the check and rolled back only when that page
				// fails. After the last page, each further pull-up pushes the counter higher, until
				// a pull-down or a filter choice resets it to 1.
				currentAriticlePage++;
				Log.i("nimei", currentAriticlePage + "-->"
						+ totalAritclePageCount);
				System.out
						.println(currentAriticlePage + "-->"
								+ totalAritclePageCount);
				// With totalpage 3, a pull-up from page 3 moves to 4, fails this check, and only
				// stops the refresh indicator.
				if (currentAriticlePage <= totalAritclePageCount) {
					top100AycTask = new Top100AycTask(MainWineRecommendActivity.this, false, false, false);
					top100AycTask.execute(kid, pid, tid, currentAriticlePage + "", "10");
				} else {
					Toast.makeText(MainWineRecommendActivity.this, "没有可加载的数据",Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}
			}
		});
		exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps a single condition group open. result.result is set whenever groups exist,
				// since both binding paths take their data from it.
				for (int i = 0; i < result.result.size(); i++) {
					if (groupPosition != i) {
						exListView.collapseGroup(i);
					}
				}
			}
		});
		exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (result != null && result.result != null) {
					// The group tag picks which key is set. clearKeys runs first, so a new choice
					// drops the other keys, including a tid that came from the intent, and the
					// reply replaces the list from page 1. A tag matching none of the three starts
					// no load.
					if (result.result.get(groupPosition).tag.equals("kid")) {
						top100AycTask = new Top100AycTask(MainWineRecommendActivity.this, true, true, true);
						clearKeys();
						kid = result.result.get(groupPosition).sub
						.get(childPosition).key;
						top100AycTask.execute(kid, pid, tid, "0", "10");
					} else if (result.result.get(groupPosition).tag.equals("pid")) {
						top100AycTask = new Top100AycTask(MainWineRecommendActivity.this, true, true, true);
						clearKeys();
						pid = result.result.get(groupPosition).sub
						.get(childPosition).key;
						top100AycTask.execute(kid, pid, tid, "0", "10");
					} else if (result.result.get(groupPosition).tag.equals("tid")) {
						top100AycTask = new Top100AycTask(MainWineRecommendActivity.this, true, true, true);
						clearKeys();
						tid = result.result.get(groupPosition).sub
						.get(childPosition).key;
						top100AycTask.execute(kid, pid, tid, "0", "10");
					}

					// Called after every child click, the same call the filter button makes.
					mSlidingMenu.showRightView();
				}
				// Returning false reports the click as not consumed.
				return false;
			}
		});
	}

	// 清空筛选条件，下次加载时替换列表数据，页数从第一页重新计
	private void clearKeys() {
		kid = "";
		pid = "";
		tid = "";
		IS_CLEAR = true;
		currentAriticlePage = 1;
	}

	/**
	 * @Describe:listview联网的异步任务
	 */
	private class Top100AycTask extends ItotemAsyncTask<String, Long, ReCommListBean> {

		public Top100AycTask(Activity activity, boolean isNeedClearData, boolean isNeedClearLocalData,boolean isshow) {
			// Cancelling the task's dialog stops the pull-to-refresh indicator, which otherwise
			// stops only in onPostExecute.
			super(activity, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					listview.onRefreshComplete();
				}
			}, true, true, isshow, "数据加载");
		}

		@Override
		protected ReCommListBean doInBackground(String... params) {
			// Any failure leaves result null and puts a resource message into the inherited
			// errorStr for onPostExecute. A cancelled task also returns null but sets no message.
			ReCommListBean result = null;
			try {
				if (!isCancelled()) {
					// Parameters are positional: kid, pid, tid, page, page size.
					result = ItotemNetLib.getInstance(MainWineRecommendActivity.this)
					.getTop100(params[0], params[1], params[2], params[3],params[4]);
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
			return result;
		}

		@Override
		protected void onPostExecute(ReCommListBean result) {
			super.onPostExecute(result);
			// The indicator is stopped on every outcome, failures included.
			listview.onRefreshComplete();
			if (result != null) {
				// A response with a null list changes nothing, not even the page counter.
				if (result.list != null) {
					totalAritclePageCount = result.totalpage;
					adapter.addItem(result.list,IS_CLEAR);
					if (IS_CLEAR) {
						// After a replace, scroll back to the first item.
						WaterView lv = listview.getRefreshableView();
						lv.setSelection(0);
					}
				}
			} else {
				// A null result is shown as a network problem first. The stored error text is
				// shown only when the network is reachable. A failed next page is asked for again
				// on the next pull-up.
				if (currentAriticlePage > 1) {
					currentAriticlePage--;
				}
				boolean networkAvailable = PublicUtils.isNetworkAvailable(taskContext);
				if (!networkAvailable) {
					Toast.makeText(MainWineRecommendActivity.this,
							"当前网络不可用，请链接网络！",Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(errorStr)) {
					Toast.makeText(MainWineRecommendActivity.this,
							errorStr, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * @Describe:筛选条件联网的异步任务
	 */
	private class Top100RightAycTask extends
	ItotemAsyncTask<String, String, RecommendCondition> {
		public Top100RightAycTask(Activity activity) {
			super(activity);
		}

		@Override
		protected RecommendCondition doInBackground(String... params) {
			try {
				if (!isCancelled()) {
					// This method declares no local named result, so the assignment writes the
					// activity's result field from the background thread. That field is the cache
					// the filter button checks. When the task is cancelled, the current field
					// value is returned unchanged.
					result = ItotemNetLib.getInstance(MainWineRecommendActivity.this)
					.getTop100Right();
				} else {
					return result;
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
			return result;
		}

		@Override
		protected void onPostExecute(RecommendCondition result) {
			super.onPostExecute(result);
			// When the field stayed null, nothing is bound and errorStr is not shown. The next
			// press of the filter button fetches again, since the cache is still empty.
			if (result != null) {
				exlvAdapter.setData(result.result);
				exListView.setAdapter(exlvAdapter);
			}
		}
	}
}

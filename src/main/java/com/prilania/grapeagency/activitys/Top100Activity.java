/*
 * Shows a paged, pull-to-refresh waterfall list of recommended wines with a sliding right-hand
 * filter panel. While nothing has loaded, onResume posts DISPLAY_DATA to the handler, which starts
 * Top100AycTask for the current page. Pull-down reloads page 1 and replaces the items, pull-up
 * fetches the next page and appends it, and picking a filter child reloads page 1 with one filter
 * key. The listeners and tasks share the page counters, the IS_CLEAR flag, the three filter keys
 * and the cached responses listResult and result, so the action that ran last decides how a
 * finished page is merged.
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

import com.prilania.grapeagency.adapter.MyExpandableListAdapter;
import com.prilania.grapeagency.adapter.Top100Adapter;
import com.prilania.grapeagency.been.ReCommListBean;
import com.prilania.grapeagency.been.RecommendCondition;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.view.SlidingMenu;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshWaterView;
import com.iss.view.waterfall.WaterView;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 酒页---- 推荐列表页面
 * 
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class Top100Activity extends ActivityGroup {

	private PullToRefreshWaterView listview; // 下拉刷新加载
	private Top100Adapter adapter;
	// Page numbers start at 1 and are sent to the server as strings, together with a fixed page
	// size of "10".
	private int currentAriticlePage = 1;// 当前页码 默认显示第一页
	// Set from each successful response's totalpage; while it is 0, no pull-up can load, because
	// page 2 already exceeds it.
	private int totalAritclePageCount = 0;// 一共多少页
	private int myWidth;// 当前屏幕的宽度
	// Read when a page task finishes, not when it starts: true makes the adapter replace its items
	// and scroll to the top, false appends.
	private boolean IS_CLEAR = false;// 是否清楚旧数据 true--清除
	// 条件key值：
	private String KEY_ONE = "";
	// These keys and KEY_ONE are the three filter parameters; a filter click fills at most one of
	// them and clears the other two.
	private String KEY_TWO = "";
	private String KEY_THREE = "";

	// Last successful list response; once it is set, onResume no longer triggers an automatic
	// load.
	private ReCommListBean listResult;
	// Filter conditions from the server, cached so the filter button can bind them again without
	// another request.
	private RecommendCondition result;

	// Message code that the handler below turns into the initial page load.
	private final int DISPLAY_DATA = 100;
	/**
	 * slidingMenu
	 */
	private SlidingMenu mSlidingMenu;
	private View centerView;
	private View rightView;
	/**
	 * 抬头
	 */
	private TextView title;
	private Button left;
	private Button right;
	/**
	 * 筛选
	 */
	private RelativeLayout scroll_right;
	private ExpandableListView exListView;
	private MyExpandableListAdapter exlvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_view);
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume until a page has loaded, so coming back after a failed first load
		// tries again.
		if (listResult == null) {
			handler.sendEmptyMessage(DISPLAY_DATA);
		}
	}

	/**
	 * 加载布局文件以及绑定控件
	 */

	protected void initView() {

		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);

		// 布局文件转换为View
		centerView = getLayoutInflater().inflate(R.layout.top100_layout, null);
		rightView = getLayoutInflater().inflate(R.layout.right_top100, null);

		scroll_right = (RelativeLayout) rightView.findViewById(R.id.scroll_right);
		// 获得屏幕宽度
		myWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scroll_right.getLayoutParams();
		// The filter panel is four fifths of the screen width in integer math: a 1080-pixel-wide
		// screen gives 864 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(myWidth * 4 / 5,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scroll_right.setLayoutParams(params);

		// The list layout becomes the sliding menu's center view and the filter layout its right
		// panel.
		mSlidingMenu.addViews(centerView, rightView);

		// 抬头
		title = (TextView) centerView.findViewById(R.id.title);
		title.setText("酒款推荐");

		left = (Button) centerView.findViewById(R.id.left);
		left.setVisibility(View.INVISIBLE);
		right = (Button) centerView.findViewById(R.id.right);
		right.setText("筛选");

		// 列表页
		listview = (PullToRefreshWaterView) centerView.findViewById(R.id.top_100_listview);
		exListView = (ExpandableListView) rightView.findViewById(R.id.recommend_condition);
		exlvAdapter = new MyExpandableListAdapter(this);

	}

	protected void initData() {

		adapter = new Top100Adapter(this, handler);
		adapter.setHandler(handler);
		listview.setAdapter(adapter);

	}

	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSlidingMenu.showRightView();
				// Filters are requested only when none are cached or the cached list is empty;
				// otherwise the cached groups are bound directly.
				if (result != null && result.result != null && result.result.size() != 0) {
					exlvAdapter.setData(result.result);
					exListView.setAdapter(exlvAdapter);
				} else {
					top100RightAycTask = new Top100RightAycTask(Top100Activity.this);
					top100RightAycTask.execute();
				}

			}

		});

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WaterView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WaterView> refreshView) {
				// Going back to page 1 with IS_CLEAR true makes the result replace everything
				// shown; the current filter keys are kept.
				currentAriticlePage = 1;
				IS_CLEAR = true;
				top100AycTask = new Top100AycTask(Top100Activity.this, true, false, false);
				top100AycTask.execute(KEY_ONE, KEY_TWO, KEY_THREE, currentAriticlePage + "", "10");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WaterView> refreshView) {
				IS_CLEAR = false;
				Log.i("nimei", currentAriticlePage + "-->" + totalAritclePageCount);
				// The page number is advanced before the check, so it stays one past the last page
				// after the final page is reached; a pull-down resets it, a failed page rolls it back.
				currentAriticlePage = currentAriticlePage + 1;
				// With 3 total pages and page 3 shown, the counter becomes 4, fails this test, and
				// the pull only ends the refresh animation.
				if (currentAriticlePage <= totalAritclePageCount) {
					top100AycTask = new Top100AycTask(Top100Activity.this, false, false, false);
					top100AycTask.execute(KEY_ONE, KEY_TWO, KEY_THREE, currentAriticlePage + "", "10");
				} else {
					Toast.makeText(Top100Activity.this, "没有可加载的数据", Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}

			}

		});

		exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so only one filter group stays open; the groups come
				// from result, so it is loaded by the time this runs.
				for (int i = 0; i < result.result.size(); i++) {
					if (groupPosition != i) {
						exListView.collapseGroup(i);
					}
				}
			}
		});
		exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (result != null && result.result != null) {
					// The group's tag decides which key the chosen child fills: kid sets KEY_ONE,
					// pid sets KEY_TWO, tid sets KEY_THREE, and any other tag loads nothing. All
					// keys are cleared first so only one filter applies, and page 1 is fetched to
					// replace the list.
					if (result.result.get(groupPosition).tag.equals("kid")) {
						top100AycTask = new Top100AycTask(Top100Activity.this, true, true, true);
						KEY_ONE = "";
						KEY_TWO = "";
						KEY_THREE = "";
						IS_CLEAR = true;
						currentAriticlePage = 1;
						KEY_ONE = result.result.get(groupPosition).sub.get(childPosition).key;
						top100AycTask.execute(KEY_ONE, KEY_TWO, KEY_THREE, currentAriticlePage + "", "10");
					} else if (result.result.get(groupPosition).tag.equals("pid")) {
						top100AycTask = new Top100AycTask(Top100Activity.this, true, true, true);
						KEY_ONE = "";
						KEY_TWO = "";
						KEY_THREE = "";
						IS_CLEAR = true;
						currentAriticlePage = 1;
						KEY_TWO = result.result.get(groupPosition).sub.get(childPosition).key;
						top100AycTask.execute(KEY_ONE, KEY_TWO, KEY_THREE, currentAriticlePage + "", "10");
					} else if (result.result.get(groupPosition).tag.equals("tid")) {
						top100AycTask = new Top100AycTask(Top100Activity.this, true, true, true);
						KEY_ONE = "";
						KEY_TWO = "";
						KEY_THREE = "";
						IS_CLEAR = true;
						currentAriticlePage = 1;
						KEY_THREE = result.result.get(groupPosition).sub.get(childPosition).key;
						top100AycTask.execute(KEY_ONE, KEY_TWO, KEY_THREE, currentAriticlePage + "", "10");
					}
					mSlidingMenu.showRightView();
				}
				// Returning false leaves the click unconsumed, so the list's default child
				// handling still runs.
				return false;
			}
		});

	}

	// Fetches one list page in the background; its parameters are the three filter keys, the page
	// number and the page size, in that order.
	private class Top100AycTask extends ItotemAsyncTask<String, Long, ReCommListBean> {

		public Top100AycTask(Activity activity, boolean isNeedClearData, boolean isNeedClearLocalData, boolean isshow) {
			// When the progress dialog is cancelled, this listener ends the list's refresh
			// animation.
			super( activity, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					listview.onRefreshComplete();
				}
			}, true, true, isshow, "数据加载");

		}

		// 在子线程执行
		@Override
		protected ReCommListBean doInBackground(String... params) {
			try {
				// 检查是否被取消
				if (isCancelled()) {
					// A cancelled task skips the request and returns the cached list.
					return listResult;
				}
				// The response is also kept in listResult, which stops onResume from loading
				// again.
				listResult = ItotemNetLib.getInstance(Top100Activity.this).getTop100(params[0], params[1], params[2],
						params[3], params[4]);
				return listResult;
			} catch (IOException e) {
				e.printStackTrace();
				// errorStr belongs to the task base class; each failure type stores its own
				// message for onPostExecute to show.
				errorStr = taskContext.getResources().getString(R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(R.string.exception_general);
			}
			// On failure null is returned, not the previous result, so onPostExecute shows the error
			// toast and adds nothing.
			return null;
		}

		// 在主线程执行
		protected void onPostExecute(ReCommListBean result) {
			super.onPostExecute(result);
			// The refresh animation is stopped on success and on failure alike.
			listview.onRefreshComplete();

			if (result != null) {
				if (result.list != null) {
					// A response with a null list changes neither the page count nor the items.
					totalAritclePageCount = result.totalpage;
					adapter.addItem(result.list, IS_CLEAR);
					if (IS_CLEAR) {
						listview.getRefreshableView().setSelection(0);
					}
				}
			} else {
				// A failed next page is asked for again on the next pull-up.
				if (currentAriticlePage > 1) {
					currentAriticlePage--;
				}
				// A missing connection takes precedence: its message is shown even if another
				// error was recorded.
				boolean isConnected = PublicUtils.isNetworkAvailable(taskContext);// 判断网络是否连接
				if (!isConnected) {// 网络未连接
					ToastAlone.makeText(Top100Activity.this, taskContext.getResources().getString(R.string.exception_network),
							Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(errorStr)) {// 其他异常
					ToastAlone.makeText(Top100Activity.this, errorStr, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private Top100AycTask top100AycTask;
	private Top100RightAycTask top100RightAycTask;

	// Loads the filter groups for the right panel; on failure it returns the previously cached
	// result unchanged, which may be null, and then nothing is bound.
	private class Top100RightAycTask extends ItotemAsyncTask<String, String, RecommendCondition> {

		public Top100RightAycTask(Activity activity) {
			super( activity);

		}

		// 在子线程执行
		@Override
		protected RecommendCondition doInBackground(String... params) {
			try {
				// 检查是否被取消
				if (isCancelled()) {
					return result;
				}
				// Writes the shared result field that the filter button and the expand listener
				// read.
				result = ItotemNetLib.getInstance(Top100Activity.this).getTop100Right();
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

		// 在主线程执行
		protected void onPostExecute(RecommendCondition result) {
			super.onPostExecute(result);
			if (result != null) {
				exlvAdapter.setData(result.result);
				exListView.setAdapter(exlvAdapter);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPLAY_DATA: {
				// The initial load shows the progress dialog and replaces any items, using the
				// current page and keys.
				top100AycTask = new Top100AycTask(Top100Activity.this, true, true, true);
				top100AycTask.execute(KEY_ONE, KEY_TWO, KEY_THREE, currentAriticlePage + "", "10");
				break;
			}
			default:
				break;
			}
		}
	};
}

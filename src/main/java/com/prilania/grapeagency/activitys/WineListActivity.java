/*
 * Shows a paged, pull-to-refresh list of wines that match the SearchConditionBean passed in the
 * intent, with a popup for choosing a sort order. Every load runs through GetSearchWineList. Its
 * onPostExecute either builds the adapter over the shared data list as a first page, or appends to
 * or replaces that list's contents. The condition bean is shared and changed in place: after each
 * load its page field holds the next page to fetch, and the pull-down, pull-up and sort handlers
 * all reuse it. Tapping a row opens GrapeDetailsActivity with that wine's md5id.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.WineListAdapter;
import com.prilania.grapeagency.been.SearchConditionBean;
import com.prilania.grapeagency.been.SearchWineDataBean;
import com.prilania.grapeagency.been.SearchWineResultBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 选酒界面
 */
public class WineListActivity extends BaseActivity {

	private Button left;
	private Button right;

	private TextView title;

	private PullToRefreshListView listview;
	private TextView tv_without_data;

	private WineListAdapter wineListAdapter;
	private SearchConditionBean mConditionBean;
	private SearchWineResultBean searchWineResultBean;
	
	private PopupWindowAdapter popupWindowAdapter;
	private PopupWindow mPopupWindow;
	private View mPopView;
	private ListView mPopDisplay;
	/**
	 * The index of each label plus one is sent as the order value, so the first label becomes "1"
	 * and the eighth "8". Reordering this array changes which order each label requests.
	 */
	private String[] mPopupWindowItems={"按价格从低到高", "按价格从高到低", "按销量从高到低","按销量从低到高" , "按评论从高到低", "按评论从低到高", "按推荐从高到低", "按推荐从低到高"};
	
	private ArrayList<SearchWineDataBean> data = new ArrayList<SearchWineDataBean>();

	private String keyword = "";// 搜索的参数

	/**
	 * Last page loaded, starting at 1. Together with totalAritclePageCount it decides whether
	 * pull-up may load more. The total is read from the server only on a load that builds a new
	 * adapter.
	 */
	private int currentAriticlePage = 1;

	private int totalAritclePageCount = 1;
	
	private int current=0;

	/**
	 * Any message just ends the refresh animation. Sending it as a message makes onRefreshComplete
	 * run on the main thread after the pull-up callback that sent it has returned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listview.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra(savedInstanceState);
		setContentView(R.layout.wine_list_layout);
		inteTitle();
		// The first load clears data and shows the progress dialog. With no adapter yet, it takes
		// the first-page path in onPostExecute.
		new GetSearchWineList(this, mConditionBean, true, true, true).execute();
	}

	private void getExtra(Bundle savedInstanceState) {

		// The caller must supply a "condition" extra, because every load and the refresh and sort
		// handlers call methods on this bean.
		mConditionBean = (SearchConditionBean) getIntent().getSerializableExtra(
				"condition");

	}

	private void inteTitle() {

		title = (TextView) findViewById(R.id.title);
		title.setText("选酒");

		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		
		right.setText("排序");
        popupWindowAdapter=new PopupWindowAdapter();
		left.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopupWindow();
			}
		});

	}

	@Override
	protected void initView() {
		super.initView();

		mPopView = LayoutInflater.from(this).inflate(
				R.layout.choose_wine_popupwindow, null);
		mPopDisplay = (ListView) mPopView
				.findViewById(R.id.home_popupwindow_display);
		mPopDisplay.setFocusableInTouchMode(true);
		
		listview = (PullToRefreshListView) findViewById(R.id.wine_list_listview);
		tv_without_data = (TextView) findViewById(R.id.winelist_tv_without_data);

	}

	

	// 设置PopupWindow相关
	private void initPopupWindow() {

		//初始化ListView
		mPopDisplay.setAdapter(popupWindowAdapter);
		// The popup is built once and reused. It is 260 pixels wide and one third of the stored
		// screen height tall.
		if (null == mPopupWindow) {
			mPopupWindow = new PopupWindow(mPopView, 260,
					GrapeAgencyApplication.SCREENHIGHT / 3, true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Pressing the sort button while the popup is open closes it instead of showing it again.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow
					.showAsDropDown(right, 0, 0);
		}

	}
	
	@Override
	protected void setListener() {
		super.setListener();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(WineListActivity.this,
						GrapeDetailsActivity.class);
				if (data!=null) {
				// The clicked position is one past the row's index in data, so position 1 opens
				// data[0].
				intent.putExtra("md5id", data.get(position-1).md5id);
				}
				startActivity(intent);
			}
		});

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// The request is sent with isNeedClearData true. When an adapter exists,
				// onPostExecute then drops the old rows, restarts counting at page 1 and sets the
				// next page to "2".
				mConditionBean.setPage(null);

				new GetSearchWineList(WineListActivity.this,
						mConditionBean, true, true, true).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Example with totalpage 3: the first load leaves the current page at 1 and the
				// next request at "2". Pull-ups then load pages 2 and 3. At page 3 the check
				// fails, so a toast shows and the handler ends the refresh.
				if (currentAriticlePage < totalAritclePageCount) {

					new GetSearchWineList(WineListActivity.this,
							mConditionBean, false, false, true).execute();

				} else {
					Toast.makeText(WineListActivity.this, "没有可加载的数据",
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(0);
				}
			}

		});
		
		//PopupWindow ListView设置监听
		mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				mPopupWindow.dismiss();
				String order=(position+1)+"";
				// With a null adapter, onPostExecute takes its first-page branch, which builds a
				// new adapter over the cleared data. The list still shows the old adapter until
				// then, so it is told that its rows are gone.
				data.clear();
				if (wineListAdapter != null) {
					wineListAdapter.notifyDataSetChanged();
				}
				wineListAdapter=null;
				// Page "1" combined with a null adapter makes the result go through the first-page
				// branch, which also rereads the total page count.
				mConditionBean.setPage("1");
				mConditionBean.setOrder(order);
				new GetSearchWineList(WineListActivity.this, mConditionBean, true,
						true, true).execute();//执行重新请求数据
			}
		});
	}

	private class GetSearchWineList extends
			ItotemAsyncTask<String, String, SearchWineResultBean> {

		private SearchConditionBean bean;

		private Context context;

		private boolean isNeedClearData = false;
		private boolean isNeedClearLocalData = false;

		/**
		 * Once an adapter exists, isNeedClearData chooses between replacing data and appending to
		 * it. isShow is passed through to the base task.
		 */
		public GetSearchWineList(Activity activity, SearchConditionBean bean,
				boolean isNeedClearData, boolean isNeedClearLocalData,
				boolean isShow) {
			super(activity, new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
				}
			}, true, true, isShow, "数据加载..");

			this.context = activity;
			this.bean = bean;
			this.isNeedClearData = isNeedClearData;
			this.isNeedClearLocalData = isNeedClearLocalData;
		}

		@Override
		protected SearchWineResultBean doInBackground(String... params) {

			// If the request throws, null is returned, so onPostExecute shows the error.
			searchWineResultBean = null;

			try {
				searchWineResultBean = ItotemNetLib.getInstance(context)
						.getSearchWineList(bean);

			} catch (IOException e) {
				e.printStackTrace();
				// Each failure type stores a different message in errorStr. onPostExecute shows it
				// when the result is null and the network is available.
				this.errorStr = taskContext.getResources().getString(
						R.string.exception_network);

			} catch (TimeoutException e) {
				e.printStackTrace();
				this.errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				e.printStackTrace();
				this.errorStr = taskContext.getResources().getString(
						R.string.exception_json);

			} catch (Exception e) {
				e.printStackTrace();
				this.errorStr = taskContext.getResources().getString(
						R.string.exception_general);

			}

			return searchWineResultBean;
		}

		@Override
		protected void onPostExecute(SearchWineResultBean result) {
			super.onPostExecute(result);

			// The refresh is ended before any branch runs, so a failed or empty load also stops
			// the animation.
			listview.onRefreshComplete();

			if (result != null) {
				if (result.data != null) {

					// With no adapter, the result is treated as a first page: the total page count
					// is taken from it and the next page is set to "2". An empty page shows the
					// no-data text instead.
					if (wineListAdapter == null) {

						if (result.data != null && result.data.size() > 0) {

							currentAriticlePage = 1;
							totalAritclePageCount = result.totalpage;
							mConditionBean.setPage(String.valueOf(currentAriticlePage+1));

							data.addAll(result.data);
							wineListAdapter = new WineListAdapter(
									WineListActivity.this, data);
							listview.setAdapter(wineListAdapter);
							// An earlier empty load may have hidden the list.
							listview.setVisibility(View.VISIBLE);
							tv_without_data.setVisibility(View.GONE);

						} else {
							listview.setVisibility(View.GONE);
							tv_without_data.setVisibility(View.VISIBLE);
						}

					} else {
						// With an adapter, a clear request replaces the rows and resets to page 1;
						// otherwise the page count goes up by one. Either way, the next page
						// requested is one past the current page.
						if (isNeedClearData) {
							data.clear();
							currentAriticlePage = 1;
						} else {
							currentAriticlePage++;
						}

						// 下一次请求的页码
						mConditionBean.setPage(String.valueOf(currentAriticlePage+1));
						
						data.addAll(result.data);
						wineListAdapter.notifyDataSetChanged();

					}

				} else {
					// A response without a data list hides the list and shows the no-data text,
					// leaving any adapter in place.
					listview.setVisibility(View.GONE);
					tv_without_data.setVisibility(View.VISIBLE);
				}

			} else {

				// With no result, a missing network takes priority over the stored error message.
				// If the network is up and errorStr is empty, nothing is shown.
				boolean netState=PublicUtils.isNetworkAvailable(taskContext);
				
				if (!netState) {
					Toast.makeText(WineListActivity.this, "当前网络不可用，请链接网络！",
							Toast.LENGTH_SHORT).show();
				}else if(!TextUtils.isEmpty(errorStr)){
					Toast.makeText(WineListActivity.this, errorStr,
							Toast.LENGTH_SHORT).show();
				}
				
			}

			// Ends the refresh again if it is still running after the branches above.
			if (listview.isRefreshing()) {
				listview.onRefreshComplete();
			}

		}
	}
	
	/**
	 * Fills the sort popup with one row per label in mPopupWindowItems. Row views are reused
	 * through a ViewHolder kept in each view's tag.
	 */
	private class PopupWindowAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mPopupWindowItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mPopupWindowItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(WineListActivity.this).inflate(R.layout.choose_wine_popupwindow_item, null);
				holder = new ViewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.choose_wine_popupwindow_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name.setText(mPopupWindowItems[position]);
			holder.name.setTextSize(13);
			
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}
}

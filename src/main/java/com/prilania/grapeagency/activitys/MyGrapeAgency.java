/*
 * Shows the signed-in user's paged feed in a pull-to-refresh waterfall list, with a title
 * drop-down that switches between time sorting and the user's own entries. Every load goes through
 * MyGrapeAgencyAycTask, which calls ItotemNetLib.getPersonalPage with the stored user id, the TIME
 * and ONLY filters, a fixed "1" and a page index, and onPostExecute hands the data to
 * MyGrapeAgencyAdapter. The fields current, totalpage, isClear, TIME, ONLY and result are shared
 * by onResume, the refresh listener, the popup items, the handler and the task. Each caller sets
 * isClear and current before executing, so the result lands either as a fresh list or as an
 * appended page.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.MyGrapeAgencyAdapter;
import com.prilania.grapeagency.been.PerSonalPageListBean;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshWaterView;
import com.iss.view.waterfall.WaterView;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 描述：我的葡萄经纪人
 **/
@SuppressLint("HandlerLeak")
public class MyGrapeAgency extends ActivityGroup  {
	
	/** 消息：按时间排序重新加载 **/
	private final int DISPLAY_DATA = 100;
	/**
	 * 显示第几页，默认从第0页开始显示
	 */
	private int current = 0;
	/** 排序方式 **/
	private String TIME = "";
	/** 是否只看我的 **/
	private String ONLY = "";
	/**
	 * 是否清空数据
	 */
	private boolean isClear = false;
	/**
	 * 是否还有更多
	 */
	private boolean isMore = true;
	/**
	 * 总页数
	 */
	private int totalpage = 0;
	/**
	 * 异步任务
	 */
	private MyGrapeAgencyAycTask myGrapeAgencyAycTask;
	/**
	 * 集合数据对象
	 */
	PerSonalPageListBean result;
	/**
	 * ListView的自定义适配器
	 */
	private MyGrapeAgencyAdapter adapter;
	/**
	 * ListView容器
	 */
	private PullToRefreshWaterView listview;
	/**
	 * Every request reads "user_id" from these preferences at the moment it is sent, so a change
	 * of account is picked up by the next load.
	 */
	private SharedPreferencesUtil share;
	/**
	 * 标识Id
	 */
	private String CURRENT_ID;
	/**
	 * 标题的选择布局
	 */
	private LinearLayout title_choice_layout;
	/**
	 * 标题选择的箭头
	 */
	private ImageView title_up_down_img;
	
	/**
	 * Built again on each title tap by initPopupWindow and bound to mPopDisplay.
	 */
	private PopupWindowAdapter popupWindowAdapter = null;
	
	
	/**
	 * The click handler in PopupWindowAdapter compares against these exact strings, so a label
	 * changed here must be changed there too.
	 */
	private String[] mPopupWindowItems = {"按时间排序", "只看我的"};
	private PopupWindow mPopupWindow;
	private ListView mPopDisplay;
	private View mPopView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_grape_agency);
		share = SharedPreferencesUtil.getinstance(this);
		CURRENT_ID = share.getString("user_id");
		initView();
		initData();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A different stored user id means a new account. The id is taken as the current one, the
		// old data, page and filters are dropped, time sorting is restored, and the next load
		// replaces the list instead of appending to it.
		if(!CURRENT_ID.equals(share.getString("user_id"))){
			CURRENT_ID = share.getString("user_id");
			result = null;
			current = 0;
			TIME = "time";
			ONLY = "";
			isClear = true;
		}
		// Page 0 is loaded only while no data is held, so returning to this screen keeps the shown
		// list. On the first resume TIME and ONLY are still empty strings, so neither filter is
		// sent.
		if(result==null){
			myGrapeAgencyAycTask = new MyGrapeAgencyAycTask(MyGrapeAgency.this, true, true, true);
			myGrapeAgencyAycTask.execute(share.getString("user_id"),TIME,ONLY,"1","0");
		}
	}
	
	private void initPopupWindow(){
		popupWindowAdapter = new PopupWindowAdapter();
		mPopDisplay.setAdapter(popupWindowAdapter);
		// The window is created once, a third of the screen wide, and reused on later taps.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mPopView, GrapeAgencyApplication.SCREENWIDTH/3,ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			// The empty BitmapDrawable gives the window a background, which older Android releases
			// need before a touch outside dismisses it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Each title tap toggles the menu and flips the arrow image to match.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			title_up_down_img.setImageResource(R.drawable.down_white_rectangle);
		}else{
			mPopupWindow.showAsDropDown(title_choice_layout);
			title_up_down_img.setImageResource(R.drawable.up_white_rectangle);
		}
	}

	protected void initView() {
		mPopView = LayoutInflater.from(this).inflate(R.layout.popuplayout,null);
		mPopDisplay = (ListView) mPopView.findViewById(R.id.popup_list);
		mPopDisplay.setFocusableInTouchMode(true);
		listview = (PullToRefreshWaterView) findViewById(R.id.my_grape_agency_listview);
		title_choice_layout = (LinearLayout) findViewById(R.id.title_choice_layout);
		title_up_down_img = (ImageView) findViewById(R.id.title_up_down_img);
	}

	protected void initData() {
		// The handler is given to the adapter; a DISPLAY_DATA message on it reloads page 0 sorted
		// by time.
		adapter = new MyGrapeAgencyAdapter(this,handler);
		listview.setAdapter(adapter);
	}

	protected void setListener() {
		title_choice_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				initPopupWindow();
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts at page 0 with the current filters and marks the result to
				// replace the list.
				isClear = true;
				current = 0;
				myGrapeAgencyAycTask = new MyGrapeAgencyAycTask(MyGrapeAgency.this, true, false, false);
				myGrapeAgencyAycTask.execute(share.getString("user_id"),TIME,ONLY,"1","0");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isClear = false;
				// current is advanced before the check (and set back if the page fails to load). With
				// totalpage 3, pull-ups request pages 1 to 3, and the next pull shows "no more" and
				// stops the refresh animation.
				current++;
				// totalpage is 0 until a load succeeds, so a pull-up before that shows "no more"
				// straight away.
				if (current <= totalpage) {
					myGrapeAgencyAycTask = new MyGrapeAgencyAycTask(MyGrapeAgency.this,
							false, false, false);
					myGrapeAgencyAycTask.execute(share.getString("user_id"),
							TIME,ONLY,"1",
							String.valueOf(current));
				} else {
					ToastAlone.showToast(MyGrapeAgency.this, "没有更多了", Toast.LENGTH_SHORT);
					listview.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 异步加载数据
	 */
	private class MyGrapeAgencyAycTask extends
			ItotemAsyncTask<String, Long, PerSonalPageListBean> {
		public MyGrapeAgencyAycTask(Activity activity,
				boolean isNeedClearData, boolean isNeedClearLocalData,boolean isshow) {
			// This listener stops the refresh animation when the base task reports a cancel
			// through it.
			super(activity, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listview.onRefreshComplete();
				}
			}, true, true, isshow, "数据加载");
		}

		@Override
		protected PerSonalPageListBean doInBackground(
				String... params) {
			PerSonalPageListBean page = null;
			try {
				// A task already cancelled returns the field's current value without making a
				// request.
				if (isCancelled()) {
					return result;
				}
				// This also writes the activity's result field, so onResume sees the loaded data.
				// If the call throws, the field keeps its earlier value, but null is returned.
				page = result = ItotemNetLib.getInstance(MyGrapeAgency.this)
						.getPersonalPage(params[0], params[1], params[2],params[3],params[4]);
			} catch (IOException e) {
				e.printStackTrace();
				// errorStr is kept for onPostExecute, which shows it only when the network is up.
				errorStr = taskContext.getResources().getString(R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(R.string.exception_general);
			}
			return page;
		}

		@Override
		protected void onPostExecute(PerSonalPageListBean result) {
			super.onPostExecute(result);
			listview.onRefreshComplete();
			// Here result is the parameter, which shadows the activity's field of the same name.
			if (result != null) {
				// A reply with state "1" and code "CN0002" sets isMore to false and leaves the
				// list and totalpage unchanged.
				if(result.state.equals("1")&&result.code.equals("CN0002")){
					//没有更多了
					isMore = false;
				}else{
					totalpage = result.totalpage;
					// isClear is handed to the adapter, and when it is set the view also scrolls
					// back to the first item.
					adapter.addItem(result.data,isClear);
					if (isClear) {
						WaterView lv = listview.getRefreshableView();
						lv.setSelection(0);
					}
				}
			} else {
				// A pull-up page that failed is asked for again on the next pull-up.
				if (current > 0) {
					current--;
				}
				// Message order: no network wins, then the task's error text, then a plain "no
				// data" toast.
				boolean networkAvailable = PublicUtils
						.isNetworkAvailable(taskContext);
				if (!networkAvailable) {
					ToastAlone.showToast(MyGrapeAgency.this, getResources()
							.getString(R.string.exception_network), Toast.LENGTH_SHORT);
				} else if (!TextUtils.isEmpty(errorStr)) {
					ToastAlone.showToast(MyGrapeAgency.this, errorStr, Toast.LENGTH_SHORT);
				} else {
					ToastAlone.showToast(MyGrapeAgency.this, "暂无数据", Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	private class PopupWindowAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Two rows, one per label in mPopupWindowItems.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder tag.
			if(convertView == null){
				convertView = LayoutInflater.from(MyGrapeAgency.this).inflate(R.layout.choose_wine_popupwindow_item1, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.choose_wine_popupwindow_item_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mPopupWindowItems[position]);
			holder.name.setTextSize(13);
			// A new listener is set on each bind, so a reused row always acts on its current
			// position.
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					title_up_down_img.setImageResource(R.drawable.down_white_rectangle);
					// Either choice dismisses the menu, resets the arrow and reloads page 0,
					// replacing the list. The filter fields take the same values that are sent, so
					// later pull-to-refresh requests keep the choice.
					myGrapeAgencyAycTask = new MyGrapeAgencyAycTask(MyGrapeAgency.this, true, true, true);
					if(mPopupWindowItems[position].equals("按时间排序")){
						isClear = true;
						TIME = "time";
						ONLY = "";
						current = 0;
						myGrapeAgencyAycTask.execute(share.getString("user_id"),"time","","1","0");
					}else if(mPopupWindowItems[position].equals("只看我的")){
						isClear = true;
						TIME = "";
						ONLY = "only";
						current = 0;
						myGrapeAgencyAycTask.execute(share.getString("user_id"),"","only","1","0");
					}
				}
			});
			return convertView;
		}

		class ViewHolder{
			TextView name;
		}
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// DISPLAY_DATA restores time sorting, page 0 and a replacing load, the same state the
			// time menu item sets. Other message codes are ignored.
			switch (msg.what) {
			case DISPLAY_DATA:
				myGrapeAgencyAycTask = new MyGrapeAgencyAycTask(MyGrapeAgency.this, true, true, true);
				isClear = true;
				TIME = "time";
				ONLY = "";
				current = 0;
				myGrapeAgencyAycTask.execute(share.getString("user_id"),TIME,ONLY,"1","0");
				break;
			}
		};
	};

}

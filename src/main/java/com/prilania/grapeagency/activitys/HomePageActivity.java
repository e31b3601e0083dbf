/*
 * Shows the home screen: a left list of recommendation entries filled from a first-page network
 * request, a search box, and a row of icons that each log an analytics event and open another
 * screen. On the first resume, onResume posts REQUEST_DATA to the handler, which starts
 * MainActivityAyncTask. A successful result is cached in firstBeanData and given to the adapter,
 * and later resumes reuse that cache instead of reloading. A broadcast receiver is registered in
 * onCreate and unregistered in onDestroy; when the alarm_service action arrives it stops the alarm
 * service and clears its two stored run flags.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.MainLeftAdapter;
import com.prilania.grapeagency.been.FirstPageBean;
import com.prilania.grapeagency.been.SearchConditionBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.service.SoberAlarmService;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 主界面
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {
	/** 临时变量Intent */
	private Intent intent;
	/** 左列表的listview */
	private ListView listviewId_for_main_left;
	/** 左列表的adapter */
	private MainLeftAdapter adapter;
	/** 右列表LinearLayout */
	private LinearLayout listviewId_for_main_right;
	/** 加载数据标示 */
	private final int REQUEST_DATA = 2;
	/** 收索 */
	private EditText search_editText;
	/** 删除按钮收索 */
	private ImageView search_delete_button;
	/** 关键字 */
	private String keyword = "";
	/** 附近购买 */
	private ImageView nearby;
	/** 扫码 */
	private ImageView tiaoma;
	/** 拍酒标 */
	private ImageView jiubiao;
	/** 选择 */
	private ImageView choose;
	/** 知识 */
	private ImageView knowledge;
	/** 醒酒闹钟 */
	private ImageView alarm;
	/** 知识 */
	private ImageView zhishi;
	/** 酒精计算器 */
	private ImageView alcohol;
	/** 灰色布局的view */
	private View layout_main_gray;
	/** 主布局 */
	private LinearLayout layout_main_linearlayout;
	/** 本地存储 */
	private SharedPreferencesUtil spUtil;
	/** 第一页数据 */
	private FirstPageBean firstBeanData;
	/**
	 * Created anew for each REQUEST_DATA message, so it holds only the most recent load task.
	 */
	private MainActivityAyncTask aynctask;
	/**
	 * Assigned inside doInBackground, so it is set on the task's worker thread.
	 */
	private ItotemNetLib itotemNetLib;
	/** 图标 **/
	public List<ImageView> imageList = new ArrayList<ImageView>();
	/** 关闭醒酒器服务 */
	private String ALARM_STOP_SERVICE = "alarm_service";
	
	/**
	 * The receiver is registered here and released in onDestroy, so each activity instance holds
	 * one registration for its lifetime.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home_layout);

		// 注册服务 广播
		IntentFilter myIntentFilter = new IntentFilter();
		// Only intents whose action is the alarm_service string reach mBroadcastReceiver.
		myIntentFilter.addAction(ALARM_STOP_SERVICE);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Looks up the views and the preferences helper. setListener and initData dereference these
	 * fields, so this lookup must run before them or they fail with a NullPointerException.
	 */
	@Override
	protected void initView() {
		listviewId_for_main_left = (ListView) findViewById(R.id.listviewId_for_main_left);
		search_delete_button = (ImageView) findViewById(R.id.search_delete_button);
		search_editText = (EditText) findViewById(R.id.search_editText);
		nearby = (ImageView) findViewById(R.id.main_nearby);
		tiaoma = (ImageView) findViewById(R.id.main_saotiaoma);
		jiubiao = (ImageView) findViewById(R.id.main_paijiubiao);
		choose = (ImageView) findViewById(R.id.main_xuanjiu);
		knowledge = (ImageView) findViewById(R.id.main_zhishi);
		alarm = (ImageView) findViewById(R.id.main_alarm);
		alcohol = (ImageView) findViewById(R.id.main_alcohol);
		// Looks up the same id as knowledge, so both fields hold one view, and the second
		// setOnClickListener call sets the same listener again.
		zhishi = (ImageView) findViewById(R.id.main_zhishi);
		
		// 灰色布局
		layout_main_gray = findViewById(R.id.layout_main_gray);
		layout_main_linearlayout = (LinearLayout) findViewById(R.id.layout_main_linearlayout);
		listviewId_for_main_right = (LinearLayout) findViewById(R.id.listviewId_for_main_right);
		// The broadcast receiver writes the two alarm run flags through this helper.
		spUtil = SharedPreferencesUtil.getinstance(this);
	}

	@Override
	protected void initData() {

		// The adapter starts empty; its rows arrive through setData, either from onResume's cached
		// data or from the load task.
		adapter = new MainLeftAdapter(this);
		listviewId_for_main_left.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// firstBeanData is set only after a successful load, so a failed load leaves it null and
		// the next resume tries again.
		if (firstBeanData != null) {
			adapter.setData(firstBeanData);
		} else {// 进入加载第一页
			// Removing any queued REQUEST_DATA first leaves at most one pending load message, so
			// two quick resumes do not queue two loads.
			handler.removeMessages(REQUEST_DATA);
			handler.sendEmptyMessage(REQUEST_DATA);
		}
	}

	@Override
	protected void setListener() {
		// 监听左侧栏
		 listviewId_for_main_left.setOnItemClickListener(new
		 AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 Intent intent = new Intent(HomePageActivity.this,
				 MainWineRecommendActivity.class);
				 // Rows 0 to 4 map to tid values 5, 4, 2, 1 and 3; for example, tapping row 3
				 // sends tid 1. Row 5 opens nothing, and a position above 5 would start the screen
				 // with no tid extra.
				 if(position != 5){
					 if (position == 0) {
						 intent.putExtra("tid", 5);
					 }
					 if (position == 1) {
						 intent.putExtra("tid", 4);
					 }
					 if (position == 2) {
						 intent.putExtra("tid", 2);
					 }
					 if (position == 3) {
						 intent.putExtra("tid", 1);
					 }
					 if (position == 4) {
						 intent.putExtra("tid", 3);
					 }
					 startActivity(intent);
				 }
			 }
		 });
		// 监听上侧栏

		search_delete_button.setOnClickListener(this);
		nearby.setOnClickListener(this);
		tiaoma.setOnClickListener(this);
		jiubiao.setOnClickListener(this);
		choose.setOnClickListener(this);
		knowledge.setOnClickListener(this);
		alarm.setOnClickListener(this);
		zhishi.setOnClickListener(this);
		alcohol.setOnClickListener(this);
		/** 输入框点击 事件 */
		search_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action opens the list. The text is copied into keyword and into
				// the bean even when it is empty.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SearchConditionBean bean = new SearchConditionBean();
					keyword = search_editText.getText().toString();
					bean.setKeyword(keyword);
					Intent intent = new Intent(HomePageActivity.this, WineListActivity.class);
					intent.putExtra("condition", bean);
					startActivity(intent);
				}
				// Returning true for every action marks all editor actions as handled, including
				// actions other than search.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each icon case logs its event name with the analytics agent and then starts its screen,
		// reusing the intent field.
		switch (v.getId()) {
		case R.id.search_delete_button:
			search_editText.setText("");
			break;
		case R.id.main_nearby:
			intent = new Intent(this, NearBuyWineActivity.class);
			MobclickAgent.onEvent(this, "buy_wine_nearby");// 统计附近购买
			startActivity(intent);
			break;
		case R.id.main_saotiaoma:
			MobclickAgent.onEvent(this, "bar_code_scan");
			intent = new Intent(this, ScanBarcodeActivity.class);
			startActivity(intent);
			break;
		case R.id.main_paijiubiao:
			MobclickAgent.onEvent(this, "photo_wine_label");
			intent = new Intent(this, PhotographMarkActivity.class);
			startActivity(intent);
			break;
		case R.id.main_xuanjiu:
			MobclickAgent.onEvent(this, "choose_wine_categrary");
			intent = new Intent(this, CategoryWineSelectionActivity.class);
			startActivity(intent);
			break;
		case R.id.main_zhishi:
			MobclickAgent.onEvent(this, "grape_wine_knowledge");
			intent = new Intent(this, WineKnowledgeActivity.class);
			startActivity(intent);
			break;
		case R.id.main_alarm:
			MobclickAgent.onEvent(this, "wine_clock");
			// isServiceRun is a static flag. When it is set, the start screen opens instead of the
			// setup screen, and both screens get is_visible set to false.
			if (GrapeAgencyApplication.isServiceRun) {
				intent = new Intent(this, SoberAlarmStartActivity.class);
				intent.putExtra("is_visible", false);
			} else {
				intent = new Intent(this, SoberAlarmActivity.class);
				intent.putExtra("is_visible", false);
			}
			startActivity(intent);

			break;
		case R.id.main_alcohol:
			MobclickAgent.onEvent(this, "alcohol_degree_cauculate");
			intent = new Intent(this, AlcoholCountActivity.class);
			// setFlags replaces every flag on the intent with fromMainFlags.
			intent.setFlags(fromMainFlags);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * This field is declared after onClick, but field initialisers run before any method, so
	 * onClick always reads the value.
	 */
	private int fromMainFlags = 0x00000001;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Created while the activity is constructed on the main thread, so the handler binds to the
	 * main looper and handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DATA:
				/** 加载第一页数据 */
				aynctask = new MainActivityAyncTask(HomePageActivity.this);
				aynctask.execute();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载第一页数据
	 */
	private class MainActivityAyncTask extends ItotemAsyncTask<String, Long, FirstPageBean> {

		public MainActivityAyncTask(Activity activity) {
			super(activity, null, true, true, true, "加载数据...");
		}

		@Override
		protected FirstPageBean doInBackground(String... params) {
			// Stays null on any exception, with errorStr recording the kind of failure;
			// onPostExecute uses the null to take its error path.
			FirstPageBean result = null;
			try {
				itotemNetLib = ItotemNetLib.getInstance(HomePageActivity.this);
				result = itotemNetLib.getFirstPage();
			} catch (IOException e) {
				e.printStackTrace();
				errorStr = super.taskContext.getResources().getString(R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = super.taskContext.getResources().getString(R.string.exception_timeout);
			} catch (JSONException e) {
				// JSON and general failures set their message without printing a stack trace.
				errorStr = super.taskContext.getResources().getString(R.string.exception_json);
			} catch (Exception e) {
				errorStr = super.taskContext.getResources().getString(R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(FirstPageBean result) {
			super.onPostExecute(result);
			if (result != null) {
				// The address is copied only when it is non-null, non-empty and not the literal
				// text "null"; for example, "null" leaves the previous CUT_IMG_IP in place.
				if (result.cutimgip != null && !result.cutimgip.equals("") && !result.cutimgip.equals("null")) {
					GrapeAgencyApplication.CUT_IMG_IP = result.cutimgip;
				}
				firstBeanData = result;
				adapter.setData(result);
			} else {
				// With no network, the network message is shown whatever errorStr holds. With a
				// network, the recorded task error is shown, and nothing is shown if it is empty.
				boolean networkFlag = PublicUtils.isNetworkAvailable(super.taskContext);
				if (networkFlag == false) { // 判断网络是否正常
					Toast.makeText(HomePageActivity.this,
							taskContext.getResources().getString(R.string.exception_network), Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.isEmpty(errorStr)) {
						Toast.makeText(HomePageActivity.this, errorStr, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/** 注册服务 广播接受者 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only ALARM_STOP_SERVICE, so the equals check repeats that guard
			// inside the receiver.
			String action = intent.getAction();
			// 关掉发出的关掉注册过的 闹钟服务
			if (action.equals(ALARM_STOP_SERVICE)) {
				System.out.println("   进入广播接收器        停止service       action :" + action);
				// The broadcast names no component, so the alarm service is named to stopService.
				stopService(new Intent(context, SoberAlarmService.class));
				// Both flags are cleared so that later reads of service_is_run and thread_is_run
				// see the alarm as stopped.
				spUtil.setBoolean("service_is_run", false);
				spUtil.setBoolean("thread_is_run", false);
				Toast.makeText(context, "收到广播    停止service", Toast.LENGTH_SHORT).show();
			}
		}
	};

}

/*
 * Shows another user's profile: a list header with avatar, sign, place, counts, background and a
 * follow button, above a list of items filled page by page as the user pulls up. Network work runs
 * in ItotemAsyncTask subclasses that write their results into activity fields. onResume starts a
 * task only while the matching field is still null, so data that has loaded is kept across resumes
 * and a failed load is tried again on the next resume. Changes to the follow button and the
 * background go through the handler's message codes, and ABOUT_FOLLOW is set next to each follow
 * message so the next tap knows which request to send. initView must run before initData and
 * setListener, because both use the list view and header button it looks up.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.adapter.OtherGrapeAgencyAdapter;
import com.prilania.grapeagency.been.PerSonalPageListBean;
import com.prilania.grapeagency.been.UserInfoBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 别人的 葡萄社
 */
@SuppressLint("HandlerLeak")
public class OtherGrapeAgency extends BaseActivity {

	private Button left;
	private Button right;
	/**
	 * Pull-to-refresh list. Only pull-up loads data, and the profile header sits inside its
	 * ListView.
	 */
	private PullToRefreshListView listview;
	private OtherGrapeAgencyAdapter adapter;
	private TextView title;
	/**
	 * Header inflated from R.layout.loadmore that holds every profile widget below. It is created
	 * once in initView.
	 */
	private View loadMoreView;

	private TextView xingzuo_area_text;// 星座、省份、市区
	private TextView fensi_num;
	private TextView guanzhu_num;
	private TextView tuijian_num;
	private TextView other_nickName;
	private TextView other_jianjie;
	private ImageView other_sexImg;
	private ImageView other_grape_headpic;// 用户头像
	private ImageView other_grape_bg;
	private Button is_attention_btn;

	/**
	 * Page number of the last pull-up request. The first load, started from onResume, asks for
	 * page "0" and leaves this at 0.
	 */
	private int current = 0;
	/**
	 * Page count from the last non-empty reply. While it is 0, any pull-up only shows the no-more
	 * toast.
	 */
	private int totalpage = 0;
	private boolean isMore = true;
	/**
	 * Id of the user whose page is shown, read from the "userid" intent extra and passed to every
	 * request.
	 */
	private String userId;
	private SharedPreferencesUtil share;
	/** 关注或者取关的标志 */
	public int ABOUT_FOLLOW;
	/**
	 * Raw reply of the follow check. While it is non-null, onResume does not ask again.
	 */
	private String isFollowStr;

	/**
	 * Background key from the server. It becomes the drawable name "bg_" + key, and the value "0"
	 * is skipped. Once it is non-null, onResume stops asking for it.
	 */
	private String bgImgUrl;

	/**
	 * Profile loaded by UserInfoAycTask. It stays null until a load succeeds, so onResume retries
	 * the request on each resume until then.
	 */
	private UserInfoBean userInfo;
	/**
	 * Last page returned by getPersonalPage, written from MyGrapeAgencyAycTask's background step.
	 * Once it is non-null, onResume only redraws the adapter and does not start the first load
	 * again.
	 */
	private PerSonalPageListBean result;
	private MyGrapeAgencyAycTask myGrapeAgencyAycTask;

	private final int DISPLAY_DATA = 99;

	/**
	 * Built on the main thread together with the activity, so every case runs on the main thread
	 * even when a task sends the message. Codes 1 and 2 give the follow button its follow and
	 * unfollow look, DISPLAY_DATA starts the first page load, and BG_URL applies bgImgUrl.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPLAY_DATA:
				// First load: page "0" with the last constructor argument true, while pull-ups
				// pass false. current stays 0, so the first pull-up asks for page 1.
				myGrapeAgencyAycTask = new MyGrapeAgencyAycTask(
						OtherGrapeAgency.this, true, true, true);
				myGrapeAgencyAycTask.execute(userId, "", "only", "0", "0");
				break;

			case 1://关注
				is_attention_btn.setVisibility(View.VISIBLE);
				is_attention_btn.setBackgroundResource(R.drawable.guanzu);
				is_attention_btn.setText("    关注");
				break;
			case 2://取消关注
				is_attention_btn.setVisibility(View.VISIBLE);
				is_attention_btn.setBackgroundResource(R.drawable.cancel_guanzu);
				is_attention_btn.setText("取消关注");
				break;
			case BG_URL:
				if (bgImgUrl != null && !bgImgUrl.equals("0")) {
					// Looks up a drawable named "bg_" plus the key and draws it behind the header.
					// For example, key "3" gives "bg_3".
					int id = getResources().getIdentifier("bg_" + bgImgUrl,
							"drawable", "com.prilania.grapeagency.activitys");

					Bitmap bm = BitmapFactory.decodeResource(getResources(), id);

					Drawable db = new BitmapDrawable(bm);
					other_grape_bg.setBackgroundDrawable(db);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shared loader instance. UserInfoAycTask uses it with options to show the avatar.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_grape_agency);
		userId = getIntent().getStringExtra("userid");
		share = SharedPreferencesUtil.getinstance(this);
		inteTitle();

		// Image options for the avatar: cached in memory and on disc, and decoded as RGB_565 with
		// the BitmapFactory options from getOptions.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc()
				.decodingOptions(OtherGrapeAgency.this.getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * RGB_565 stores two bytes per pixel instead of four. The purgeable and input-shareable flags
	 * let the system reclaim the decoded pixel memory.
	 */
	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The follow check needs a login token. Without one, the button keeps its layout look and
		// ABOUT_FOLLOW stays 0.
		if (!TextUtils.isEmpty(share.getString("pts_token"))
				&& isFollowStr == null && userId != null) {
			new IsFollowAycTask(OtherGrapeAgency.this)
					.execute(
							share.getString("pts_token"),
							userId);
		}

		// Each of the next three requests runs only while its field is empty, so returning to this
		// screen repeats only what has not yet succeeded.
		if (userInfo == null) {
			// 该用户的自己信息
			if (!userId.equals("")) {
				new UserInfoAycTask(OtherGrapeAgency.this)
						.execute(userId);
			}
		}

		if (bgImgUrl == null) {
			// 该用户的背景图
			if (!userId.equals("")) {
				new PersonalBgAycTask(OtherGrapeAgency.this).execute(userId);
			}
		}

		if (result == null) {
			if (!userId.equals("")) {
				// Sending this through the handler makes the first load start after onResume
				// returns.
				handler.sendEmptyMessage(DISPLAY_DATA);
			}
		} else {
			// The adapter still holds the pages loaded so far; they are only redrawn on resume.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The right button is made INVISIBLE, so it keeps its space in the title bar, and the left
	 * button closes this screen.
	 */
	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("TA的葡萄社");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherGrapeAgency.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		listview = (PullToRefreshListView) findViewById(R.id.other_grape_agency_listview);

		// The header is inflated and added only once, so a second initView call cannot stack
		// another header on the list.
		if (loadMoreView == null) {
			loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);

			xingzuo_area_text = (TextView) loadMoreView
					.findViewById(R.id.xingzuo_area_text);
			fensi_num = (TextView) loadMoreView.findViewById(R.id.fensi_num);// 粉丝
			guanzhu_num = (TextView) loadMoreView.findViewById(R.id.guanzhu_num);
			tuijian_num = (TextView) loadMoreView.findViewById(R.id.tuijian_num);
			other_nickName = (TextView) loadMoreView.findViewById(R.id.other_nickName);
			other_jianjie = (TextView) loadMoreView.findViewById(R.id.other_jianjie);
			other_sexImg = (ImageView) loadMoreView.findViewById(R.id.other_sexImg);
			other_grape_headpic = (ImageView) loadMoreView.findViewById(R.id.other_grape_headpic);
			other_grape_bg = (ImageView) loadMoreView.findViewById(R.id.other_grape_bg);
			is_attention_btn = (Button) loadMoreView.findViewById(R.id.is_attention_btn);
			ListView lv = listview.getRefreshableView();
			// As a header it scrolls with the items, and the ListView counts it in its item
			// positions.
			lv.addHeaderView(loadMoreView);
		}
	}

	@Override
	protected void initData() {
		super.initData();

		// The adapter is given this activity's handler.
		adapter = new OtherGrapeAgencyAdapter(this, handler);
		listview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {

		// The button comes from the header, so this listener depends on initView having run.
		is_attention_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a login token, the tap opens LoginActivity. When the user comes back,
				// onResume runs the follow check, because isFollowStr is still null.
				if (TextUtils
						.isEmpty(share.getString("pts_token"))) {
					ToastAlone.showToast(OtherGrapeAgency.this, "请先登录", Toast.LENGTH_SHORT);
					Intent intent = new Intent(OtherGrapeAgency.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					if (userId != null && !userId.equals("")) {
						// Whether this call follows or unfollows depends on ABOUT_FOLLOW at the
						// moment of the tap. While it is still 0 (status unknown), no request
						// is sent and the task shows "操作失败".
						new AddCancelFollowAycTask(OtherGrapeAgency.this)
						.execute(share.getString("pts_token"), userId);
					}
				}
			}
		});

		super.setListener();

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Requests the next page number. Example: with totalpage 3, pulls ask for pages 1,
				// 2 and 3; the fourth pull only shows "no more". current keeps increasing even
				// after it passes totalpage; a page that fails to load is asked for again.
				current++;
				if (current <= totalpage) {
					// 该用户的自己信息
					myGrapeAgencyAycTask = new MyGrapeAgencyAycTask(
							OtherGrapeAgency.this, false, false, false);
					myGrapeAgencyAycTask.execute(userId, "", "only", "0", String.valueOf(current));
				} else {
					listview.onRefreshComplete();
					ToastAlone.showToast(OtherGrapeAgency.this, "没有更多了，亲", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down only closes the refresh header; nothing is reloaded.
				listview.onRefreshComplete();
			}
		});
	}

	/** 个人背景图 */
	private class PersonalBgAycTask extends
			ItotemAsyncTask<String, String, String> {
		private Context con;

		public PersonalBgAycTask(Activity activity) {
			super(activity);
			con = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			super.doInBackground(params);
			// Stays null on any exception, and onPostExecute treats null as failure.
			String result = null;

			try {
				result = ItotemNetLib.getInstance(con).getPersonalBGURL(
						params[0]);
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The literal text "null" is rejected along with null and the empty string.
			if (result != null && !result.equals("") && !result.equals("null")) {
				bgImgUrl = result;
				Message msg = new Message();
				msg.what = BG_URL;
				handler.sendMessage(msg);
			} else {

				// On failure, a missing network wins over errorStr. With the network up and no
				// errorStr, no toast is shown. The other tasks follow the same order.
				boolean networkAvailable = PublicUtils
						.isNetworkAvailable(taskContext);
				if (!networkAvailable) {
					ToastAlone.showToast(OtherGrapeAgency.this, "当前网络不可用，请链接网络！", Toast.LENGTH_SHORT);
				} else {
					if (!TextUtils.isEmpty(errorStr)) {
						ToastAlone.showToast(OtherGrapeAgency.this, errorStr, Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

	/**
	 * Handler code for applying the background. It is a final field holding a constant, which lets
	 * the handler use it as a case label.
	 */
	private final int BG_URL = 101;

	/** 个人头部信息 */
	private class UserInfoAycTask extends
			ItotemAsyncTask<String, String, UserInfoBean> {
		private Context con;

		public UserInfoAycTask(Activity activity) {
			super(activity);
			con = activity;
		}

		@Override
		protected UserInfoBean doInBackground(String... params) {
			super.doInBackground(params);

			try {
				// Writes the activity field directly, so a failed call leaves userInfo null and a
				// later onResume asks again.
				userInfo = ItotemNetLib.getInstance(con).getPersonalInfo(
						params[0]);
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

			return userInfo;
		}

		@Override
		protected void onPostExecute(UserInfoBean result) {
			super.onPostExecute(result);

			if (result != null) {

				if (result.avaster != null && !result.avaster.equals("")
						&& !result.avaster.equals("null")) {
					System.out.println(result.avaster + "----------->>>>>>--------");
					
					ImageLoader.getInstance().displayImage(result.avaster,
							other_grape_headpic);
				}

				// The value "false" in any of the three place fields is shown as empty. For
				// example, "false", "A", "B" become the text "  A B".
				if (result.astroname.equals("false")) {
					result.astroname = "";
				}
				if (result.proname.equals("false")) {
					result.proname = "";
				}
				if (result.cityname.equals("false")) {
					result.cityname = "";
				}
				xingzuo_area_text.setText(result.astroname + "  "
						+ result.proname + " " + result.cityname);
				other_nickName.setText(result.nickname);
				other_jianjie.setText(result.description);

				// sex "0" shows the nan icon and "1" shows the nv icon. Any other value leaves the
				// image as laid out.
				if (result.sex.equals("0")) {
					other_sexImg.setImageResource(R.drawable.nan);
				}
				if (result.sex.equals("1")) {
					other_sexImg.setImageResource(R.drawable.nv);
				}

				// Asks again for the same avatar and view, this time with the RGB_565 options
				// built in onCreate.
				if (result.avaster != null && !result.avaster.equals("")
						&& !result.avaster.equals("null")) {
					imageLoader.displayImage(result.avaster, other_grape_headpic,options);
				}

				fensi_num.setText(result.fans_num);
				guanzhu_num.setText(result.follow_num);
				tuijian_num.setText(result.recomment_num);
			} else {

				boolean networkAvailable = PublicUtils
						.isNetworkAvailable(taskContext);
				if (!networkAvailable) {
					ToastAlone.showToast(OtherGrapeAgency.this, "当前网络不可用，请链接网络！", Toast.LENGTH_SHORT);
				} else {
					if (!TextUtils.isEmpty(errorStr)) {
						ToastAlone.showToast(OtherGrapeAgency.this, errorStr, Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

	/**
	 * Loads one page of the user's list. If the task is cancelled through its dialog, the listener
	 * closes the pull header so it does not stay open.
	 */
	private class MyGrapeAgencyAycTask extends
			ItotemAsyncTask<String, Long, PerSonalPageListBean> {

		public MyGrapeAgencyAycTask(Activity activity,
				boolean isNeedClearData, boolean isNeedClearLocalData,
				boolean isshow) {
			super(activity, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					listview.onRefreshComplete();// 重置下拉头，使其不再显示
					return;
				}
			}, true, true, isshow, "数据加载");
		}

		@Override
		protected PerSonalPageListBean doInBackground(String... params) {
			// page holds only this call's result, while the same value is also stored in the field
			// result that onResume checks. If the task is cancelled before the call, the earlier
			// field value is returned instead.
			PerSonalPageListBean page = null;
			try {
				// 用户取消了Task就不再执行了
				if (this.isCancelled())
					return result;

				// The five arguments are the user id, "", "only", "0" and the page number, in the
				// order the task was started with. A failed call returns null, not the last page.
				page = result = ItotemNetLib.getInstance(OtherGrapeAgency.this)
						.getPersonalPage(params[0], params[1], params[2], params[3], params[4]);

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

			return page;
		}

		@Override
		protected void onPostExecute(PerSonalPageListBean result) {
			super.onPostExecute(result);
			// The pull header is closed on every outcome, success or failure.
			listview.onRefreshComplete();
			if (result != null) {
				// With this state and code, nothing is added and totalpage keeps its previous
				// value.
				if (result.state.equals("1") && result.code.equals("CN0002")) {// 没有更多数据
					isMore = false;
				} else {
					totalpage = result.totalpage;
					// Appends the page to what the adapter already holds. totalpage is refreshed
					// from every page, so the page limit can change between pulls.
					adapter.addItem(result.data,false);
				}
			} else {
				// Stepping back one makes the next pull ask for the same page again. A failed
				// first load stays at 0.
				if (current > 0) {
					current--;
				}
				boolean networkAvailable = PublicUtils
						.isNetworkAvailable(taskContext);
				if (!networkAvailable) {
					ToastAlone.showToast(OtherGrapeAgency.this, "当前网络不可用，请链接网络！", Toast.LENGTH_SHORT);
				} else {
					if (!TextUtils.isEmpty(errorStr)) {
						ToastAlone.showToast(OtherGrapeAgency.this, errorStr, Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

	/** 查看是否关注 */
	class IsFollowAycTask extends ItotemAsyncTask<String, String, String> {

		private Context con;

		public IsFollowAycTask(Activity activity) {
			super(activity);
			con = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			super.doInBackground(params);

			try {
				// Set whenever the call returns, even if the reply later fails to parse, so
				// onResume will not repeat the check. After an exception it stays null and the
				// check is retried.
				isFollowStr = ItotemNetLib.getInstance(con).isFollow(
						params[0], params[1]);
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

			return isFollowStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.equals("")) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
					// A missing "isfellow" defaults to 3. That matches neither branch, so
					// ABOUT_FOLLOW stays 0 and the button stays as laid out, as it does for a
					// reply without "result", which throws JSONException here.
					int isfollow = obj.getJSONObject("result").optInt(
							"isfellow", 3);
					// 0 means not followed: the button shows follow and the next tap follows. 1
					// means followed: the button shows unfollow and the next tap unfollows.
					if (isfollow == 0) {// 未关注
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						ABOUT_FOLLOW = 1;
					} else if (isfollow == 1) {// 已关注
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						ABOUT_FOLLOW = 2;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The error text is only stored; this task shows no toast for it.
					errorStr = taskContext.getResources().getString(
							R.string.exception_json);
				}
			} 
		}
	}

	/** 关注 或者 取关 */
	class AddCancelFollowAycTask extends
			ItotemAsyncTask<String, String, String> {

		private Context con;
		/** The ABOUT_FOLLOW of the tap that started this task: 1 follows, 2 unfollows. */
		private final int action = ABOUT_FOLLOW;

		public AddCancelFollowAycTask(Activity activity) {
			super(activity);
			con = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			super.doInBackground(params);

			String result = null;
			try {
				// The action is the one chosen when the task was made, and onPostExecute reads the
				// reply by the same action even if another tap's task has flipped ABOUT_FOLLOW.
				switch (action) {
				// With action 0 (follow status never loaded), no call is made and result stays
				// null.
				case 1:
					result = ItotemNetLib.getInstance(con).addFollow(
							params[0], params[1]);
					break;
				case 2:
					result = ItotemNetLib.getInstance(con).cancelFollow(
							params[0], params[1]);
					break;

				default:
					break;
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Logs the raw reply together with the current ABOUT_FOLLOW.
			Log.i("nimei", result + "____+++++++++_________" + ABOUT_FOLLOW);
			
			// Success needs state "1" and code "AX0001". Then the button and ABOUT_FOLLOW switch
			// to the opposite action together. Any other reply, or null, leaves both as they were
			// and shows a failure toast.
			switch (action) {
			case 1:
				if (result != null && !result.equals("")) {
					try {
						JSONObject obj = new JSONObject(result);
						String state = obj.optString("state");
						String code = obj.optString("code");
						if (state.equals("1") && code.equals("AX0001")) {
							Message msg = new Message();
							msg.what = 2;//设置为取消
							handler.sendMessage(msg);
							
							ABOUT_FOLLOW = 2;
							ToastAlone.showToast(con, "关注成功", Toast.LENGTH_SHORT);
						} else {
							ToastAlone.showToast(con, "关注失败", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						// A reply that is not JSON shows no toast, and the button and ABOUT_FOLLOW
						// stay unchanged.
						e.printStackTrace();
						errorStr = taskContext.getResources().getString(
								R.string.exception_json);
					}
				} else {
					ToastAlone.showToast(con, "关注失败", Toast.LENGTH_SHORT);
				}
				break;
				
			case 2:
				if (result != null && !result.equals("")) {
					try {
						JSONObject obj = new JSONObject(result);
						String state = obj.optString("state");
						String code = obj.optString("code");
						if (state.equals("1") && code.equals("AX0001")) {
							Message msg = new Message();
							msg.what = 1;//设置为关注
							handler.sendMessage(msg);
							
							ABOUT_FOLLOW = 1;
							ToastAlone.showToast(con, "取消关注成功", Toast.LENGTH_SHORT);
						} else {
							ToastAlone.showToast(con, "取消关注失败", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						errorStr = taskContext.getResources().getString(
								R.string.exception_json);
					}
				} else {
					ToastAlone.showToast(con, "取消关注失败", Toast.LENGTH_SHORT);
				}
				break;
			default:
				ToastAlone.showToast(con, "操作失败", Toast.LENGTH_SHORT);
				break;
			}
		}
	}
}

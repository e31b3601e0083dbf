/*
 * Lists the user's followers or followed users, chosen by the intent extra "towhere": "fans"
 * selects followers, and any other value selects the followed list, for both the title and the
 * request. MyWineFriendsAyncTask fetches the list for the stored user id, sorts it with
 * MyfrindsBean.sortByFword and binds it. Search and the delete button then swap in a filtered or
 * full list, keeping shownList equal to the adapter's list because item clicks index shownList.
 * The letter bar and the scroll listener share position and letter state through fields on
 * GrapeAgencyApplication, and a window-level TextView overlay shows the touched letter for one
 * second.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.FriendsListAdapter;
import com.prilania.grapeagency.been.MyfrindsBean;
import com.prilania.grapeagency.been.MyfrindsListBean;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.prilania.grapeagency.view.LeftEditText;
import com.prilania.grapeagency.view.MyLetterListView;
import com.iss.view.common.ToastAlone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 描述：我的酒友
 **/
public class MyWineFriends extends Activity implements AdapterView.OnItemClickListener,TextView.OnEditorActionListener,View.OnClickListener{

	private ListView mListView;
	private FriendsListAdapter mAdapter;
	private MyLetterListView mLetterListView;
	/**管理输入法对象**/
	private InputMethodManager mInputMethodManager;
	/**左侧搜索编辑框**/
	private LeftEditText mText;
	/**搜索的删除按钮**/
	private ImageView deleteImageView;
	/**我的好友列表**/
	private MyfrindsListBean groupinfo;
	/**当前列表中显示的好友**/
	private List<MyfrindsBean> shownList;
	/**实现主要逻辑的app**/
	private GrapeAgencyApplication myApp;
	
	private Button leftButton;
	private Button rightButton;
	private TextView title;
	
	/**
	 * Added straight to the window manager in initView, not to the layout, so it floats over the
	 * whole screen.
	 */
	public TextView overlaytv = null;
	private Handler handler = new Handler();
	
	/**
	 * Hides the letter overlay; it is posted one second after each letter jump.
	 */
	Runnable overlaytvclose = new Runnable() {
		@Override
		public void run() {
			overlaytv.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wine_friends_layout2);
		initView();
		initData();
		myApp =  (GrapeAgencyApplication) getApplication();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The letter overlay's window goes with the screen.
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlaytv);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mListView = (ListView) findViewById(R.id.mywinefriends_list);
		mLetterListView = (MyLetterListView) findViewById(R.id.mywinefriends_myletter);
		overlaytv = (TextView) (LayoutInflater.from(this).inflate(R.layout.wineknow_overlay, null));
		mText = (LeftEditText) findViewById(R.id.mywinefriends_editText);
		deleteImageView = (ImageView) findViewById(R.id.mywinefriends_delete_button);
		mText.setOnEditorActionListener(this);
		deleteImageView.setOnClickListener(this);
		
		// Not focusable and not touchable, so the overlay never takes input and touches pass to
		// the views below it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlaytv, lp);
		overlaytv.setVisibility(View.GONE);
		mLetterListView.setOnTouchingLetterChangedListener(new OnTouchingLetterChanged());
		mListView.setOnScrollListener(scrolllistener);
		mListView.setOnItemClickListener(this);
		initTitle();
	}
	
	private void initTitle(){
		title = (TextView) findViewById(R.id.title);
		// Without a "towhere" extra, the layout's default title and hint stay, and the task makes
		// no request.
		if((getIntent()!=null)&&(getIntent().getStringExtra("towhere")!=null)){
			if(getIntent().getStringExtra("towhere").equals("fans")){
				title.setText("我的粉丝");
				mText.setHint("搜索我的粉丝");
			}else{
				title.setText("我关注的人");
				mText.setHint("搜索我关注的人");
			}
		}
		leftButton = (Button) findViewById(R.id.left);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.right);
		// INVISIBLE rather than GONE, so the button still takes its space in the title bar.
		rightButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		new MyWineFriendsAyncTask(this).execute(SharedPreferencesUtil.getinstance(this).getString("user_id"));
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.mywinefriends_delete_button:
			mText.setText("");
			// Clearing the query also restores the full loaded list as both shownList and the
			// adapter's data.
			mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			shownList = groupinfo.list;
			mAdapter = new FriendsListAdapter(this, groupinfo.list);
			mListView.setAdapter(mAdapter);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			// The query is trimmed, and an empty one matches every friend because every string
			// contains "".
			shownList = searchList(groupinfo.list, v.getText().toString().trim());
			mAdapter = new FriendsListAdapter(this, shownList);
			mListView.setAdapter(mAdapter);
		}
		// 隐藏键盘
		mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), 0);
		// Returning false leaves the action unconsumed, so the editor carries on with its default
		// handling.
		return false;
	}
	
	/**
	 * 在集合中根据检索字符要求查找需要的列表
	 * @param list 被查找的列表
	 * @param keywords 检索字符串
	 * @return 符合检索要求的列表
	 */
	private List<MyfrindsBean> searchList(List<MyfrindsBean> list,String keywords){
		List<MyfrindsBean> result = new ArrayList<MyfrindsBean>();
		for(MyfrindsBean myfrindsBean : list){
			// This is a case-sensitive substring match on nickname that keeps the list's order;
			// for "ab", "cab" and "abc" match but "Abc" does not.
			if(myfrindsBean.nickname.contains(keywords)){
				result.add(myfrindsBean);
			}
		}
		return result;
	}
	

	/**
	 * ListView主项点击事件，此处进入到个人葡萄经纪人页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyWineFriends.this, OtherGrapeAgency.class);
		// position indexes shownList, which is the list the current adapter holds.
		intent.putExtra("userid", shownList.get(position).userid);
		startActivity(intent);
	}
	
	/**
	 * 获得我的好友列表
	 */
	private class MyWineFriendsAyncTask extends
			ItotemAsyncTask<String, Long, MyfrindsListBean> {

		public MyWineFriendsAyncTask(Activity activity) {
			// No cancel listener is passed to the base task.
			super(activity, null, true, true, true, "请求数据");
		}

		@Override
		protected MyfrindsListBean doInBackground(
				String... params) {
			// The field is written from the background thread; if a request throws, this empty
			// bean stays in place.
			groupinfo = new MyfrindsListBean();
			try {
				// Same "towhere" rule as initTitle; with no extra, no request is made and the
				// empty bean is returned.
				if((getIntent()!=null)&&(getIntent().getStringExtra("towhere")!=null)){
					if(getIntent().getStringExtra("towhere").equals("fans")){
						groupinfo = ItotemNetLib.getInstance(MyWineFriends.this).getMyFans(params[0]);
					}else{
						groupinfo = ItotemNetLib.getInstance(MyWineFriends.this).getMyguanzhu(params[0]);
					}
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} 
			catch (TimeoutException e) 
			{
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} 
			catch (JSONException e) 
			{
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} 
			catch (Exception e) 
			{
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return groupinfo;
		}

		@Override
		protected void onPostExecute(MyfrindsListBean result) {
			super.onPostExecute(result);

			// A failed request leaves no list: its message is shown and the list stays empty.
			if (groupinfo == null || groupinfo.list == null) {
				ToastAlone.showToast(MyWineFriends.this, TextUtils.isEmpty(errorStr) ? "获取数据失败" : errorStr, Toast.LENGTH_SHORT);
				groupinfo = new MyfrindsListBean();
				groupinfo.list = new ArrayList<MyfrindsBean>();
			}
			// The sorted list is stored back so the adapter, shownList and later searches share
			// one order.
			groupinfo.list=MyfrindsBean.sortByFword(groupinfo.list);
			shownList = groupinfo.list;
			mAdapter = new FriendsListAdapter(MyWineFriends.this,
					groupinfo.list);
			mListView.setAdapter(mAdapter);
			
		}
	}
	
	class OnTouchingLetterChanged implements MyLetterListView.OnTouchingLetterChangedListener{
		@Override
		public void onTouchingLetterChanged(String s, int cho) {
			// Letters missing from placestr are ignored.
			if(myApp.placestr.containsKey(s)){
				myApp.choposition1=myApp.placestr.get(s);

				// The list jumps only when the position is 0 or differs from the last jump kept in
				// choposition2, so dragging across letters that map to the same row does not
				// select it again.
				if (myApp.choposition1==0) {
					myApp.choposition2 = myApp.choposition1;
					mListView.setSelection(myApp.choposition2);
					overlaytv.setText(s);
					overlaytv.setVisibility(View.VISIBLE);
					// Removing the pending hide before posting it again keeps the overlay up until
					// one second after the last letter change.
					handler.removeCallbacks(overlaytvclose);
					handler.postDelayed(overlaytvclose, 1000);
				} else {
					if (myApp.choposition1 != myApp.choposition2) {
						myApp.choposition2 = myApp.choposition1;
						mListView.setSelection(myApp.choposition2);
						overlaytv.setText(s);
						overlaytv.setVisibility(View.VISIBLE);
						handler.removeCallbacks(overlaytvclose);
						handler.postDelayed(overlaytvclose, 1000);
					}
				}
			}
		}
	}
	
	AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Recomputes only at the top of the list or when the first visible row has changed
			// since the last call, as tracked in myApp.firstVisibleItem.
			if((firstVisibleItem == 0)||(myApp.firstVisibleItem != firstVisibleItem)){
				myApp.firstVisibleItem = firstVisibleItem;
				int maxitem = firstVisibleItem+visibleItemCount;
				myApp.currentLetterStr = "";
				myApp.preLetterStr = "";
				// Builds a comma-led string of the letters on screen: a row's letter is added when
				// the next row's letter differs, and the last visible row's letter is always
				// added. Rows 5 to 8 with A, A, B, B give ",A,B".
				for(int i = firstVisibleItem;i<maxitem;i++){
					if(i < (maxitem -1)){
						if(!myApp.placeint.get(i).equals(myApp.placeint.get(i+1))){
							myApp.currentLetterStr = myApp.currentLetterStr+","+myApp.placeint.get(i);
						}
					}else{
						myApp.currentLetterStr = myApp.currentLetterStr+","+myApp.placeint.get(i);
					}
				}
				// preLetterStr was just cleared, so the bar is redrawn whenever any row is
				// visible; with none visible the string stays empty and nothing is redrawn.
				if(!myApp.currentLetterStr.equals(myApp.preLetterStr)){
					myApp.preLetterStr = myApp.currentLetterStr;
					mLetterListView.invalidate();
				}
			}
		}
	};
	
	
}

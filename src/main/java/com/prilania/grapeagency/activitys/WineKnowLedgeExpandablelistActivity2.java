/*
 * Shows the knowledge entries of one catalogue, loaded over the network and sorted by first
 * letter, with a side letter bar that jumps the list and a floating letter overlay. onCreate
 * builds the views, then initData starts the load task with the intent extras "cataId" and "care".
 * The search box and the title's drop-down catalogue menu start the same task with other
 * arguments. The task's result is kept in mInfoBean, which onItemClick reads to open the details
 * screen. Letter jumping and scroll tracking share static fields on GrapeAgencyApplication with
 * code elsewhere.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.adapter.WineKnowListAdapter;
import com.prilania.grapeagency.been.GroupBean;
import com.prilania.grapeagency.been.GroupInfoBean;
import com.prilania.grapeagency.been.KnowleddgeCatalogueBean;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.view.LeftEditText;
import com.prilania.grapeagency.view.MyLetterListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class WineKnowLedgeExpandablelistActivity2 extends Activity
		implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnClickListener {

	private MyLetterListView mLetterListView;

	/**
	 * overlaytv is added straight to the window manager rather than to the layout. tv_without_data
	 * replaces the list when a load returns no groups.
	 */
	public TextView overlaytv, tv_without_data;

	/**
	 * Created on the main thread, so callbacks posted to it (overlaytvclose) can touch views.
	 */
	private Handler handler = new Handler();

	private LeftEditText mText;

	private ImageView deleteImageView;

	private ListView mListView, mPopDisplay;

	private WineKnowListAdapter mAdapter;

	/**
	 * Written by the load task and read by onItemClick by row position. Its group list is the same
	 * sorted list handed to the adapter, so positions line up.
	 */
	private GroupInfoBean mInfoBean;

	/**
	 * Assigned in onCreate after initData. It is read only later, from clicks and the popup
	 * adapter, for the catalogue list that WineKnowledgeActivity stored.
	 */
	private GrapeAgencyApplication myApp;

	private TextView title;

	private RelativeLayout relative_title;

	private Button left;

	private View mPopView;

	private PopupWindow mPopupWindow;

	/**
	 * Rebuilt on every title click so it reads the current catalogue list.
	 */
	private PopupWindowAdapter popupWindowAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandablelist2);
		// Views must exist before initData, because the task's onPostExecute changes the list,
		// letter bar and no-data text.
		initView();
		initData();
		myApp = (GrapeAgencyApplication) getApplication();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The letter overlay was added to the window manager in initView; it leaves with the screen.
		handler.removeCallbacks(overlaytvclose);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlaytv);
	}

	private void initView() {
		initTitle();
		mListView = (ListView) findViewById(R.id.wineknowlege_list);
		mLetterListView = (MyLetterListView) findViewById(R.id.wineknowlege_myletter);
		overlaytv = (TextView) LayoutInflater.from(this).inflate(R.layout.wineknow_overlay, null);
		mText = (LeftEditText) findViewById(R.id.wineknowledgelist_editText);
		deleteImageView = (ImageView) findViewById(R.id.wineknowledgelist_delete_button);
		mText.setOnEditorActionListener(this);
		deleteImageView.setOnClickListener(this);
		// floating letter shown while jumping through the index bar
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlaytv, lp);
		// The overlay stays attached, until onDestroy, but hidden until a letter is touched.
		// overlaytvclose hides it again after 1000 ms.
		overlaytv.setVisibility(View.GONE);
		mLetterListView.setOnTouchingLetterChangedListener(new OnTouchingLetterChanged());
		mListView.setOnScrollListener(scrolllistener);
		mListView.setOnItemClickListener(this);
		tv_without_data = (TextView) findViewById(R.id.wineknowlegelist_tv_without_data);
		// Inflated once and reused by the popup window, which initPopupWindow creates lazily.
		mPopView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
		mPopDisplay = (ListView) mPopView.findViewById(R.id.popup_list);
		mPopDisplay.setFocusableInTouchMode(true);
		// Shares onItemClick with the main list; the handler tells the two lists apart by the
		// parent's id.
		mPopDisplay.setOnItemClickListener(this);
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.wineknowlegelist_title);
		// Without a "name" extra the title keeps the text from the layout.
		if (getIntent() != null && getIntent().getStringExtra("name") != null) {
			title.setText(getIntent().getStringExtra("name"));
		}
		title.setOnClickListener(this);
		relative_title = (RelativeLayout) findViewById(R.id.wineknowlegelist_relative);
		left = (Button) findViewById(R.id.wineknowlegelist_left);
		left.setOnClickListener(this);
	}

	/**
	 * Starts a load only when "cataId" is present; otherwise the list stays empty until a search
	 * or a menu choice. The task gets (cataId, care or "", null), where the third slot is the
	 * search keyword.
	 */
	private void initData() {
		if (this.getIntent() != null && this.getIntent().getStringExtra("cataId") != null) {
			if (this.getIntent().getStringExtra("care") != null) {
				WineKnowLedgeExpandablelistAyncTask mWineknowledgelist = new WineKnowLedgeExpandablelistAyncTask(this);
				mWineknowledgelist.execute(this.getIntent().getStringExtra("cataId"),
						this.getIntent().getStringExtra("care"), null);
			} else {
				WineKnowLedgeExpandablelistAyncTask mWineknowledgelist = new WineKnowLedgeExpandablelistAyncTask(this);
				mWineknowledgelist.execute(this.getIntent().getStringExtra("cataId"), "", null);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<KnowleddgeCatalogueBean> list;
		if (parent.getId() == R.id.wineknowlege_list) {

			Intent i = new Intent(this, WineKnowledgeDetailsActivity.class);
			// Position indexes the sorted list, for example the fourth row shown is
			// list_groupBean.get(3).
			i.putExtra("bid", mInfoBean.list_groupBean.get(position).bid);
			i.putExtra("title", mInfoBean.list_groupBean.get(position).name);
			startActivity(i);
		} else {
			mPopupWindow.dismiss();
			// Popup rows come from this same application list through PopupWindowAdapter, so the
			// clicked position indexes it directly.
			list = myApp.mCatalogueListBean.list;
			// these catalogue entries are browsed by country
			if (position == 4 || position == 6) {
				Intent intent = new Intent();
				intent.setClass(this, CountryActivity.class);
				intent.putExtra("cataId", list.get(position).cataid);
				intent.putExtra("name", list.get(position).name);
				startActivity(intent);
			} else {
				title.setText(list.get(position).name);
				WineKnowLedgeExpandablelistAyncTask mWineknowledgelist = new WineKnowLedgeExpandablelistAyncTask(this);
				// On reload the entry has no country, as initData passes "" without "care".
				mWineknowledgelist.execute(list.get(position).cataid, "", null);
			}
		}
	}

	/**
	 * Arguments are (cataId, care, keyword), passed in that order to getKnowledgeList. errorStr
	 * and taskContext come from ItotemAsyncTask.
	 */
	private class WineKnowLedgeExpandablelistAyncTask extends ItotemAsyncTask<String, Long, GroupInfoBean> {

		public WineKnowLedgeExpandablelistAyncTask(Activity context) {
			super(context, null, true, true, true, "请求数据");
		}

		@Override
		protected GroupInfoBean doInBackground(String... path) {
			// A new bean is set first, so a request that throws returns this fresh bean rather
			// than an earlier result.
			mInfoBean = new GroupInfoBean();
			try {
				mInfoBean = ItotemNetLib.getInstance(WineKnowLedgeExpandablelistActivity2.this)
						.getKnowledgeList(path[0], path[1], path[2]);
			} catch (IOException e) {
				errorStr = taskContext.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (TimeoutException e) {
				errorStr = taskContext.getResources().getString(R.string.exception_timeout);
				e.printStackTrace();
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(R.string.exception_general);
			}
			// The returned object is mInfoBean itself, so changes onPostExecute makes to result
			// also apply to mInfoBean.
			return mInfoBean;
		}

		@Override
		protected void onPostExecute(GroupInfoBean result) {
			super.onPostExecute(result);
			// A null group list means no data. A placeholder empty list is stored, and the list
			// and letter bar are hidden in favour of the no-data text until a load brings data.
			// The previous adapter is not replaced.
			if (result.list_groupBean == null) {
				result.list_groupBean = new ArrayList<GroupBean>();
				mListView.setVisibility(View.INVISIBLE);
				mLetterListView.setVisibility(View.INVISIBLE);
				tv_without_data.setVisibility(View.VISIBLE);

			} else {
				mListView.setVisibility(View.VISIBLE);
				mLetterListView.setVisibility(View.VISIBLE);
				tv_without_data.setVisibility(View.GONE);
				// The sorted list is written back into the result (mInfoBean), so onItemClick
				// indexes rows in the order the adapter shows them.
				result.list_groupBean = GroupBean.sortByFword(result.list_groupBean);
				mAdapter = new WineKnowListAdapter(WineKnowLedgeExpandablelistActivity2.this, result.list_groupBean);
				mListView.setAdapter(mAdapter);
			}
		}

	}

	/**
	 * placestr maps a letter to its first row, and choposition2 remembers the last row jumped to.
	 * For example, if "C" maps to 20 and choposition2 is 12, it selects row 20, shows "C" and
	 * restarts the 1000 ms hide. A second touch on "C" then does nothing, since 20 equals
	 * choposition2. A letter mapped to 0 jumps every time.
	 */
	class OnTouchingLetterChanged implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s, int align) {
			// Letters with no entry in placestr are ignored.
			if (GrapeAgencyApplication.placestr.containsKey(s)) {
				GrapeAgencyApplication.choposition1 = GrapeAgencyApplication.placestr.get(s);
				if (GrapeAgencyApplication.choposition1 == 0) {
					GrapeAgencyApplication.choposition2 = GrapeAgencyApplication.choposition1;
					mListView.setSelection(GrapeAgencyApplication.choposition2);
					overlaytv.setText(s);
					overlaytv.setVisibility(View.VISIBLE);
					handler.postDelayed(overlaytvclose, 1000);
				} else if (GrapeAgencyApplication.choposition1 != GrapeAgencyApplication.choposition2) {
					GrapeAgencyApplication.choposition2 = GrapeAgencyApplication.choposition1;
					mListView.setSelection(GrapeAgencyApplication.choposition2);
					overlaytv.setText(s);
					overlaytv.setVisibility(View.VISIBLE);
					handler.removeCallbacks(overlaytvclose);
					handler.postDelayed(overlaytvclose, 1000);
				}

			}

		}

	}

	/**
	 * Posted with a delay from the letter listener; it only hides the overlay, which stays
	 * attached to the window.
	 */
	Runnable overlaytvclose = new Runnable() {

		@Override
		public void run() {
			overlaytv.setVisibility(View.GONE);
		}
	};
	/**
	 * Builds currentLetterStr from placeint, which maps a row index to its letter. A visible row's
	 * letter is added when the next row's differs, and the last visible row is always added. For
	 * example, rows 5 to 8 with letters A, A, B, B give ",A,B".
	 */
	AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The scan is skipped when the top row has not changed, except at row 0, which is
			// always rescanned.
			if (firstVisibleItem != 0 && GrapeAgencyApplication.firstVisibleItem == firstVisibleItem) {
					return;
				}
			GrapeAgencyApplication.firstVisibleItem = firstVisibleItem;
			int maxitem = GrapeAgencyApplication.firstVisibleItem + visibleItemCount;
			GrapeAgencyApplication.currentLetterStr = "";
			GrapeAgencyApplication.preLetterStr = "";
			for (int i = GrapeAgencyApplication.firstVisibleItem; i < maxitem; i++) {
				if (i < maxitem - 1) {
					if (!GrapeAgencyApplication.placeint.get(i)
							.equals(GrapeAgencyApplication.placeint.get(i + 1))) {
						GrapeAgencyApplication.currentLetterStr = GrapeAgencyApplication.currentLetterStr + ","
								+ GrapeAgencyApplication.placeint.get(i);
					}

				} else if (i == maxitem - 1) {

					GrapeAgencyApplication.currentLetterStr = GrapeAgencyApplication.currentLetterStr + ","
							+ GrapeAgencyApplication.placeint.get(i);

				}
			}
			// preLetterStr was cleared just above, so the bar is redrawn whenever at least one row
			// is visible.
			if (!GrapeAgencyApplication.currentLetterStr.equals(GrapeAgencyApplication.preLetterStr)) {
				GrapeAgencyApplication.preLetterStr = GrapeAgencyApplication.currentLetterStr;
				mLetterListView.invalidate();
			}

		}

	};

	/**
	 * Only the search action triggers a load, with empty cataId and care and the trimmed text as
	 * keyword. Returning false lets the editor's default handling run.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			WineKnowLedgeExpandablelistAyncTask mWineknowledgelist = new WineKnowLedgeExpandablelistAyncTask(this);
			mWineknowledgelist.execute("", "", mText.getText().toString().trim());
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wineknowlegelist_left:
			finish();
			break;
		case R.id.wineknowlegelist_title:
			initPopupWindow();
			break;
		case R.id.wineknowledgelist_delete_button:
			// Only clears the box; the list keeps its rows until the next search.
			mText.setText("");
			break;
		}
	}

	/**
	 * Toggles the catalogue menu under the title. The window is built once, a third of the screen
	 * wide and 300 pixels high. The background drawable lets touches outside dismiss it.
	 */
	private void initPopupWindow() {
		popupWindowAdapter = new PopupWindowAdapter();
		mPopDisplay.setAdapter(popupWindowAdapter);
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mPopView, GrapeAgencyApplication.SCREENWIDTH / 3, 300, true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAsDropDown(title);
		}
	}

	private class PopupWindowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the application's catalogue list on every call, so it follows whatever
			// WineKnowledgeActivity last stored.
			return myApp.mCatalogueListBean.list.size();
		}

		@Override
		public Object getItem(int position) {
			return myApp.mCatalogueListBean.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given, and keeps its TextView in a tag
			// for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(WineKnowLedgeExpandablelistActivity2.this)
						.inflate(R.layout.choose_wine_popupwindow_item1, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.choose_wine_popupwindow_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(myApp.mCatalogueListBean.list.get(position).name);
			holder.name.setTextSize(13);
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}

	}
}

/*
 * Shows the comments for one wine, identified by the md5id extra, in a pull-to-refresh list, with
 * a sliding right-hand panel of filters fetched from the server. onResume starts the first comment
 * load and the panel load while their beans are still null. Pull gestures and filter taps then
 * start more GrapeDetialsCommentList tasks, which share the page counter, the isClear flag and the
 * siteid/commtype filters kept in fields. Each finished comment task updates the total page count,
 * hands its rows to myApater and stops the refresh indicator through the handler.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.adapter.ReviewsWineDetailsApater;
import com.prilania.grapeagency.adapter.RightViewsAdapter;
import com.prilania.grapeagency.been.GetCommentPanelBean;
import com.prilania.grapeagency.been.GrapeDetailsCommentBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.view.SlidingMenu;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 *   评论页面
 */

@SuppressLint("HandlerLeak") 
public class ReviewsWineDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set from the intent in getExtra and sent as the first argument of every comment request.
	 */
	private String md5id=null;
	private String cn_title=null;
	private String en_title=null;
	private ReviewsWineDetailsApater myApater;
	private GrapeDetailsCommentBean grapeDetailsCommentBean;
	private GetCommentPanelBean grapeDetailsCommentPanelBean;
	private RightViewsAdapter rightViewsAdapter;
	private Context mContext;
	
	private SlidingMenu mSlidingMenu;
	private Button left;
	private TextView title;
	private Button right;
	private View centerView;
	private View rightView;
	private PullToRefreshListView recommend_wine_details_lv;
	private TextView recommend_wine_details_EnName;
	private TextView recommend_wine_details_ChName;
	/**
	 * Message code that tells handler to end the list's refresh animation. It is sent when a
	 * comment task finishes, when its loading dialog is cancelled, and when a pull-up finds no
	 * more pages.
	 */
	private static final int CLEAR_LOADING=100;
	private int myWidth;
	private LinearLayout scroll_right;
	private RelativeLayout reviews_right_lReview;
	private RelativeLayout reviews_right_mReview;
	private RelativeLayout reviews_right_sReview;
	private RelativeLayout reviews_right_from_local;
	
	private ListView right_reviews_listview;

	/**
	 * Total pages reported by the last successful comment load. It stays 0 until one succeeds, so
	 * a pull-up before then moves the counter to 2, fails the check against 0 and takes the
	 * no-more branch.
	 */
	private int totalAritclePageCount = 0;
	/** 当前文章评论页数 */
	private int currentAriticlePage = 1;
	/** 判断是否是下拉刷新 */
	private boolean isClear = true;
	private List<GrapeDetailsCommentBean> grapeDetailsCommentList;
	
	protected String errorStr;
	/**
	 * Filter values sent with each request: siteid is "1" for the site-only filter, and commtype
	 * is "3", "2" or "1" for good, medium and bad reviews; empty strings mean no filter.
	 */
	private String siteid="";
	private String commtype="";
	
	/** 结束下拉刷新 */
	private Handler handler = new Handler()
	{
		// The Handler is created with the activity on the main thread, so onRefreshComplete runs
		// there even when the message comes from a task callback.
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == CLEAR_LOADING)
			{
				recommend_wine_details_lv.onRefreshComplete();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra(savedInstanceState);
		setContentView(R.layout.sliding_view);	
		mContext = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each check uses the bean that the task stores, so a screen that has loaded once does not
		// fetch again on later resumes. This first request passes an empty third argument where
		// the pull and filter requests pass "10".
		if(null == grapeDetailsCommentBean)
		{
			new GrapeDetialsCommentList(this,true,true,true).execute(md5id,currentAriticlePage+"","",siteid,"",commtype);
		}
		if(null == grapeDetailsCommentPanelBean)
		{
			// The task writes the panel field even when it only returns the earlier value, so once
			// a panel has loaded it is not requested again.
			new GrapeDetialsRightViewDataList(this).execute("");
		}
		
	}
	
	@Override
	protected void initView() {
		super.initView();
		mSlidingMenu = (SlidingMenu) this.findViewById(R.id.slidingMenu);		
		centerView = getLayoutInflater().inflate(R.layout.recommend_wine_details, null);
		rightView = getLayoutInflater().inflate(R.layout.right_reviews, null);
		title = (TextView) centerView.findViewById(R.id.title);
		left = (Button) centerView.findViewById(R.id.left);
		right = (Button) centerView.findViewById(R.id.right);
		recommend_wine_details_lv = (PullToRefreshListView) centerView.findViewById(R.id.recommend_wine_details_lv);
		recommend_wine_details_EnName = (TextView) centerView.findViewById(R.id.recommend_wine_details_EnName);
		recommend_wine_details_ChName = (TextView) centerView.findViewById(R.id.recommend_wine_details_ChName);
		right_reviews_listview = (ListView) rightView.findViewById(R.id.right_reviews_listview);
		
		// The filter panel gets four fifths of the screen width, e.g. 864 px on a 1080 px display.
		myWidth = getWindowManager().getDefaultDisplay().getWidth();
		 scroll_right = (LinearLayout) rightView.findViewById(R.id.scroll_right);	       
	     LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scroll_right.getLayoutParams();
	     LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(myWidth * 4 / 5,LinearLayout.LayoutParams.MATCH_PARENT);
	     scroll_right.setLayoutParams(param);
		mSlidingMenu.addViews(centerView, rightView);	
	}
	
	@Override
	protected void initData() {
		super.initData();
		title.setText("评论");
		right.setText("筛选");
		
		recommend_wine_details_ChName.setText(cn_title);
		recommend_wine_details_EnName.setText(en_title);
		// initData runs again on every return to the screen: the new views get the adapters that
		// hold the rows and filters loaded so far.
		if (myApater == null) {
			myApater = new ReviewsWineDetailsApater(this);
			rightViewsAdapter = new RightViewsAdapter(this);
		}
		recommend_wine_details_lv.setAdapter(myApater);
		right_reviews_listview.setAdapter(rightViewsAdapter);
		
	}
	
	private void getExtra(Bundle savedInstanceState)
	{
		// A missing extra leaves its field null, and md5id is sent as it stands in the requests.
		md5id = getIntent().getStringExtra("md5id");
		cn_title = getIntent().getStringExtra("cn_title");
		en_title = getIntent().getStringExtra("en_title");
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		
		recommend_wine_details_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 with isClear true, and addItem receives that flag
				// along with the rows.
				currentAriticlePage = 1;
				isClear = true;
				new GrapeDetialsCommentList(ReviewsWineDetailsActivity.this,true,false,false).execute(md5id,currentAriticlePage+"","10",siteid,"",commtype);
				
			}

			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
				// Example: with totalpage 3 and page 2 shown, the counter becomes 3 and page 3 is
				// requested. With page 3 shown it becomes 4, so the toast appears and only the
				// refresh indicator is stopped.
				isClear = false;
				currentAriticlePage++;
				if (currentAriticlePage <= totalAritclePageCount) {
					new GrapeDetialsCommentList(ReviewsWineDetailsActivity.this,false,false,false).execute(md5id,currentAriticlePage+"","10",siteid,"",commtype);
				} else {
					Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
					// Sending through the handler ends the refresh animation on a later pass of
					// the main looper instead of inside this callback.
					handler.sendEmptyMessage(CLEAR_LOADING);
				}
				
			}

			
		});
		
		right_reviews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				mSlidingMenu.showRightView();
				// Both filters are cleared first, so only the one matching the tapped text
				// applies, and a text not matched below loads the list unfiltered.
				siteid="";
				commtype="";
				String selected = rightViewsAdapter.getSelectText(position);
				if(selected.equals("只看来自葡萄社的评论"))
				{
					siteid="1";
				}else if(selected.equals("只看好评"))
				{
					commtype="3";
				}else if(selected.equals("只看中评"))
				{
					commtype="2";
				}else if(selected.equals("只看差评"))
				{
				 commtype="1";
				}
				// 新的筛选条件从第一页重新加载
				currentAriticlePage = 1;
				isClear = true;
				new GrapeDetialsCommentList(ReviewsWineDetailsActivity.this,true,true,true).execute(md5id,currentAriticlePage+"","10",siteid,"",commtype);
				System.out.println("     右侧选中： "+selected+"****");
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.left:
			finish();
			break;
		case R.id.right:
			 mSlidingMenu.showRightView();
			break;
		}
		
	}
	
	/**
	 * 评论列表数据
	 */

	private class GrapeDetialsCommentList extends ItotemAsyncTask<String, String, GrapeDetailsCommentBean>{


		private Context context;
		
		public GrapeDetialsCommentList(final Activity context,boolean isNeedClearData,boolean isNeedClearLocalData,boolean isshow) {
			// Cancelling the loading dialog also ends the pull-to-refresh animation.
			super(context, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					handler.sendEmptyMessage(CLEAR_LOADING);
				}
			}, true, true,isshow,"数据加载");
			this.context = context;
		}

		@Override
		protected GrapeDetailsCommentBean doInBackground(String... params) {
			try {
				// The result is also stored in the field that onResume checks. On an exception the
				// field keeps its earlier value, and this returns null.
				grapeDetailsCommentBean = ItotemNetLib.getInstance(context).getGrapeDetailsComment(params[0],params[1],params[2],params[3],params[4],params[5]);
				return grapeDetailsCommentBean;
			}catch (IOException e) {
				e.printStackTrace();
				// errorStr keeps the message for onPostExecute, which shows it only when the
				// network check passes.
				errorStr = taskContext.getResources().getString(R.string.exception_network);
			} 
			catch(TimeoutException e)
			{
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_timeout);
			}
			catch (JSONException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_json);
			} catch (HttpException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_general);
			}
			return null;
		}

		@Override
		protected void onPostExecute(GrapeDetailsCommentBean result) {
			super.onPostExecute(result);
			// The refresh animation is stopped whether or not the load succeeded.
			handler.sendEmptyMessage(CLEAR_LOADING);

			if(null != result)
			{
				totalAritclePageCount = result.totalpage;
				// isClear is read when the task finishes, so it holds the value set by whichever
				// pull or filter tap ran last.
				myApater.addItem(result.data,isClear);
			}else
			{
				// A failed next page is asked for again on the next pull-up.
				if (currentAriticlePage > 1) {
					currentAriticlePage--;
				}
				if(!PublicUtils.isNetworkAvailable(taskContext))
				{
				Toast.makeText(mContext, taskContext.getResources().getString(R.string.exception_network), Toast.LENGTH_SHORT).show();
				}else if(!TextUtils.isEmpty(errorStr))
				{
					ToastAlone.makeText(mContext, errorStr, Toast.LENGTH_SHORT).show();
				}
			}
			
			
		}
	}
	
	/**
	 * 右侧筛选菜单数据
	 */

	private class GrapeDetialsRightViewDataList extends ItotemAsyncTask<String, String, GetCommentPanelBean>{


		private Context context;
		
		public GrapeDetialsRightViewDataList(final Activity context) {
			super(context);
			this.context = context;
		}

		@Override
		protected GetCommentPanelBean doInBackground(String... params) {
			try {
				// Exceptions are only printed. The field then keeps its earlier value and that
				// value is returned, which is null on a first failed load.
				grapeDetailsCommentPanelBean = ItotemNetLib.getInstance(context).getGrapeDetailsCommentPanel();
			}catch (IOException e) {
				e.printStackTrace();
			} 
			catch(TimeoutException e)
			{
				e.printStackTrace();
			}
			catch (JSONException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return grapeDetailsCommentPanelBean;
		}

		@Override
		protected void onPostExecute(GetCommentPanelBean result) {
			super.onPostExecute(result);
			// A null result leaves the filter list as it was and shows the user no message.
			if(null != result)
			{
				rightViewsAdapter.setDataList(result.panel);
				rightViewsAdapter.notifyDataSetChanged();
			}

		}
	}
}

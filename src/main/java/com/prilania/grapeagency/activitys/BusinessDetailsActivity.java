/*
 * Shows one shop's group-buy offer with a paged list of its comments. onCreate takes the comment
 * key md5id and an optional group-buy bean from the intent, and siteid comes only from that bean.
 * onResume builds the offer header once, attaches it and the adapter to the list, and starts the
 * page-1 request. Pull-up requests later pages. Each response is stored in a field, and an empty
 * message to the handler makes the adapter take that stored data, replacing or appending according
 * to isClear. The buy button opens WebViewActivity with the intent's url and the shop name.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.adapter.BusinessDetailsAdapter;
import com.prilania.grapeagency.been.GrapeDetailsCommentBean;
import com.prilania.grapeagency.been.GroupBuyBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.view.ItotemImageView;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * 商家详情
 */
@SuppressLint("HandlerLeak")
public class BusinessDetailsActivity extends BaseActivity {
	private Button right;
	private Button left;
	private TextView title;
	private PullToRefreshListView listview;
	private Button tobuy;

	/**
	 * Both md5id and siteid must be non-null before any comment request is started.
	 */
	private String md5id;
	private String siteid;
	private int currentPage = 1;

	/**
	 * Stays 0 until the first response, so a pull-up before then fetches nothing.
	 */
	private int totalPage = 0;
	/**
	 * Holds the offer header inflated from shop_details_head; null means the header has not been
	 * built and attached yet.
	 */
	private View loadMoreView;

	/**
	 * True means the adapter replaces its list with the next page; the first pull-up sets it false
	 * and nothing in this class sets it back.
	 */
	private boolean isClear = true;
	private BusinessDetailsAdapter adapter;
	private TextView haoping;
	private TextView shopName;
	private TextView num;
	private TextView count;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private TextView groupName;
	private TextView price;
	private ItotemImageView icon;
	GroupBuyBean groupBuyBean;

	private GrapeDetailsCommentBean grapeDetailsCommentBean;
	/**
	 * Runs on the main thread and reads grapeDetailsCommentBean rather than the message, so the
	 * field must be assigned before a message is sent.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			adapter.setDataList(grapeDetailsCommentBean.data, isClear);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.business_details_layout);

		inteTitle();

		if (getIntent() != null) {
			md5id = getIntent().getStringExtra("md5id");
			if (getIntent().getSerializableExtra("groupbuy") != null) {
				groupBuyBean = (GroupBuyBean) getIntent().getSerializableExtra(
						"groupbuy");
			}
			// Without the bean, siteid stays null and onResume never requests comments.
			if (groupBuyBean != null && groupBuyBean.siteid != null) {
				siteid = groupBuyBean.siteid;
			}
		}
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("商家详情");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessDetailsActivity.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.recommend_shop_details_lv);
		tobuy = (Button) findViewById(R.id.go_to_buy);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Needs the adapter that initData creates, because it is passed to setAdapter here.
		if (loadMoreView == null) {
			loadMoreView = getLayoutInflater().inflate(R.layout.shop_details_head, null);
			groupName = (TextView) loadMoreView.findViewById(R.id.group_business_groupname);
			price = (TextView) loadMoreView.findViewById(R.id.group_business_price);
			count = (TextView) loadMoreView.findViewById(R.id.group_business_count);
			shopName = (TextView) loadMoreView.findViewById(R.id.group_business_shopname);
			num = (TextView) loadMoreView.findViewById(R.id.group_business_num);
			haoping = (TextView) loadMoreView.findViewById(R.id.group_business_haoping);
			img1 = (ImageView) loadMoreView.findViewById(R.id.group_business_zhe1);
			img2 = (ImageView) loadMoreView.findViewById(R.id.group_business_zhe2);
			img3 = (ImageView) loadMoreView.findViewById(R.id.group_business_zhe3);
			img4 = (ImageView) loadMoreView.findViewById(R.id.group_business_zhe4);
			icon = (ItotemImageView) loadMoreView.findViewById(R.id.group_business_icon);
			// The bean is read from the intent again here, so the header matches whatever onCreate
			// stored.
			if (getIntent() != null && getIntent().getSerializableExtra("groupbuy") != null) {
				groupBuyBean = (GroupBuyBean) getIntent().getSerializableExtra("groupbuy");
				groupName.setText(groupBuyBean.title);
				price.setText("￥" + groupBuyBean.price);
				count.setText("已售出" + groupBuyBean.selltot + "件");
				shopName.setText("来自: " + groupBuyBean.sitename);
				haoping.setText("好评率:" + groupBuyBean.good_comment_rate);
				if (!TextUtils.isEmpty(groupBuyBean.icon) && URLUtil.isHttpUrl(groupBuyBean.icon)) {
					icon.setUrl(groupBuyBean.icon);
					icon.reload(false);
				}
				// Shows one badge per promotion label for the first four labels only; for example,
				// two labels make img1 and img2 visible and leave img3 and img4 untouched.
				if (groupBuyBean.cuxiao_arr != null && groupBuyBean.cuxiao_arr.length > 0) {
					img1.setVisibility(View.VISIBLE);
					img1.setImageResource(getpicname(groupBuyBean.cuxiao_arr[0]));
					if (groupBuyBean.cuxiao_arr.length > 1) {
						img2.setVisibility(View.VISIBLE);
						img2.setImageResource(getpicname(groupBuyBean.cuxiao_arr[1]));
						if (groupBuyBean.cuxiao_arr.length > 2) {
							img3.setVisibility(View.VISIBLE);
							img3.setImageResource(getpicname(groupBuyBean.cuxiao_arr[2]));
							if (groupBuyBean.cuxiao_arr.length > 3) {
								img4.setVisibility(View.VISIBLE);
								img4.setImageResource(getpicname(groupBuyBean.cuxiao_arr[3]));
							}
						}
					}
				}
			}
			// The header goes in before setAdapter, which ListView required on older platform
			// versions.
			ListView lv = listview.getRefreshableView();
			lv.addHeaderView(loadMoreView);
			listview.setAdapter(adapter);
		}
		// The first resume with valid ids fetches page 1; later resumes only rebind the cached
		// data through the handler, and only while it is the one page shown: the adapter keeps
		// every page it was given.
		if (grapeDetailsCommentBean == null && md5id != null
				&& siteid != null) {
			new GrapeDetialsCommentList(this).execute(md5id, currentPage + "",
					"", siteid, "");
		} else if (grapeDetailsCommentBean != null && isClear) {
			Message msg = new Message();
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void initData() {
		// initData runs again on every return to the screen; the list keeps the adapter it was
		// given in the first onResume.
		if (adapter == null) {
			adapter = new BusinessDetailsAdapter(this);
		}

	}
	
	

	/**
	 * Maps a promotion label to its badge drawable and returns 0 for any other label. equals is
	 * called on the argument, so it must not be null.
	 */
	public int getpicname(String cuxiao) {
		int id = 0;
		if (cuxiao.equals("降")) {
			id = R.drawable.jiang;
		} else if (cuxiao.equals("促")) {
			id = R.drawable.cu;
		} else if (cuxiao.equals("满减")) {
			id = R.drawable.jianman;
		} else if (cuxiao.equals("秒")) {
			id = R.drawable.miao;
		} else if (cuxiao.equals("抢")) {
			id = R.drawable.qiang;
		} else if (cuxiao.equals("团")) {
			id = R.drawable.tuan;
		} else if (cuxiao.equals("赠")) {
			id = R.drawable.zeng;
		}
		return id;
	}

	@Override
	protected void setListener() {

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Appends rather than replaces, and advances the page before checking the bound:
				// with currentPage 2 and totalPage 3, page 3 is requested.
				isClear = false;
				currentPage++;
				if (currentPage <= totalPage) {
					// Arguments are md5id, the page number, an empty string, siteid and an empty
					// string, passed in that order to getGrapeDetailsComment along with a final
					// empty string.
					new GrapeDetialsCommentList(BusinessDetailsActivity.this)
							.execute(md5id, currentPage + "", "", siteid, "");
				} else {
					// Past the last page, the pull gesture is closed at once and a "no more" toast
					// is shown.
					listview.onRefreshComplete();
					ToastAlone.showToast(BusinessDetailsActivity.this, "没有更多了", Toast.LENGTH_SHORT);
				}

			}
		});

		tobuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessDetailsActivity.this,
						WebViewActivity.class);
				// The purchase link is read from the launching intent; without the group-buy bean
				// the page has no shop name.
				intent.putExtra("url", getIntent().getStringExtra("url"));
				// Falls back to an empty name when the activity was opened without a group-buy
				// bean.
				intent.putExtra("name", groupBuyBean != null ? groupBuyBean.sitename : "");
				startActivity(intent);
			}
		});

	}
	
	/**
	 * 获取商家评论列表
	 */
	private class GrapeDetialsCommentList extends
			ItotemAsyncTask<String, String, GrapeDetailsCommentBean> {
		private Context context;

		public GrapeDetialsCommentList(Activity taskActivity) {
			super(taskActivity);
			this.context = taskActivity;
		}

		@Override
		protected GrapeDetailsCommentBean doInBackground(String... params) {
			// A failed page request returns null; onPostExecute keeps a page that arrived in the
			// activity field that the handler reads.
			GrapeDetailsCommentBean result = null;
			try {
				// Each caught exception type leaves result null and records a matching message
				// from string resources in errorStr for onPostExecute.
				result = ItotemNetLib.getInstance(context)
						.getGrapeDetailsComment(params[0], params[1],
								params[2], params[3], params[4], "");
			} catch (IOException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_timeout);
			} catch (JSONException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_json);
			} catch (HttpException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(GrapeDetailsCommentBean result) {
			super.onPostExecute(result);
			// The refresh ends either way. A null result only shows a toast when the network is
			// down or an error string is present, and a failed next page is asked for again on the
			// next pull-up.
			listview.onRefreshComplete();
			if (result != null) {
				// The header count and totalPage are refreshed from every successful page, not
				// only the first.
				num.setText(result.total + "条");
				totalPage = result.totalpage;
				grapeDetailsCommentBean = result;
				Message msg = new Message();
				handler.sendMessage(msg);
			} else {
				// Page 1 is never rolled back below 1.
				if (currentPage > 1) {
					currentPage--;
				}
				// The network check comes first, so an offline failure shows the connectivity
				// toast instead of errorStr.
				boolean networkAvailable = PublicUtils.isNetworkAvailable(taskContext);
				if (!networkAvailable) {
					ToastAlone.showToast(BusinessDetailsActivity.this, "当前网络不可用，请链接网络！", Toast.LENGTH_SHORT);
				} else if (!TextUtils.isEmpty(errorStr)) {
					ToastAlone.showToast(BusinessDetailsActivity.this, errorStr, Toast.LENGTH_SHORT);
				}
			}
		}
	}
	

}

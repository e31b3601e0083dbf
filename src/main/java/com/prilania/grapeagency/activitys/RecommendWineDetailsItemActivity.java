/*
 * Shows one wine recommendation and the comments on it. onCreate reads the intent extras,
 * including a serialized RecoInfoBean, then sets the layout and the title bar. initView adds a
 * header view to the comment list, and initData fills that header from RecoInfoBean and sets the
 * list adapter, so initData depends on views found in initView. onResume loads the comment list
 * once through GetRecommendWineCommentList and caches it in grapeDetailsCommentBean, and later
 * resumes redraw from that cache. Tapping the header avatar opens another user's page, and the
 * review button opens the comment-writing screen with the wine and recommendation ids.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.RecommendWineDetailsItemApater;
import com.prilania.grapeagency.been.GrapeDetailsCommentBean;
import com.prilania.grapeagency.been.RecoInfoBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.iss.imageloader.core.ImageLoader;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.json.JSONException;

public class RecommendWineDetailsItemActivity extends BaseActivity {
	private String md5id;
	private String cn_title, recoid;
	private String en_title;
	private View headView;
	private Button reviews_for_recommend_reviews_btn;
	private ListView reviews_for_recommend_lv;
	private RecommendWineDetailsItemApater myApater = null;
	private TextView recommend_wine_details_rightness,
			recommend_wine_details_context, recommend_wine_details_time,
			recommend_wine_details_reviewNum, recommend_wine_details_laudNum,
			reviews_for_recommends_ChName, reviews_for_recommends_EnName,
			title, recommend_wine_details_username;

	private RatingBar recommend_wine_details_ratingbar;
	private ImageView recommend_wine_details_head_sculpture;
	// 标题
	private Button left;
	private Button right;

	/**
	 * Cached comment list, written by the task's background thread. It stays null after a failed
	 * first load, so the next onResume requests it again.
	 */
	private GrapeDetailsCommentBean grapeDetailsCommentBean;
	private RecoInfoBean recoInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before setContentView. The Bundle argument is not used, so values always
		// come from the intent.
		getExtra(savedInstanceState);
		setContentView(R.layout.reviews_for_recommend);
		inteTitle();
	}

	private void getExtra(Bundle savedInstanceState) {
		md5id = getIntent().getStringExtra("md5id");
		cn_title = getIntent().getStringExtra("cn_title");
		en_title = getIntent().getStringExtra("en_title");
		recoid = getIntent().getStringExtra("recoid");
		recoInfoBean = (RecoInfoBean) getIntent().getSerializableExtra(
				"RecoInfoBean");
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		// 标题
		title.setText("推荐");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		// INVISIBLE hides the right title button but keeps its space in the bar, unlike GONE.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		reviews_for_recommend_reviews_btn = (Button) findViewById(R.id.reviews_for_recommend_reviews_btn);
		reviews_for_recommends_ChName = (TextView) findViewById(R.id.reviews_for_recommends_ChName);
		reviews_for_recommends_EnName = (TextView) findViewById(R.id.reviews_for_recommends_EnName);
		reviews_for_recommend_lv = (ListView) findViewById(R.id.reviews_for_recommend_lv);
		// The header is inflated and added at most once per activity, so repeated initView calls
		// do not stack headers. The adapter is set later in initData, and on older Android
		// versions ListView needs headers added before setAdapter.
		if (headView == null) {

			headView = LayoutInflater.from(this).inflate(
					R.layout.write_reviews_for_recommends_head, null);
			recommend_wine_details_head_sculpture = (ImageView) headView
					.findViewById(R.id.reviews_recommend_wine_details_head_sculpture);

			recommend_wine_details_username = (TextView) headView
					.findViewById(R.id.reviews_recommend_wine_details_username);

			recommend_wine_details_rightness = (TextView) headView
					.findViewById(R.id.reviews_recommend_wine_details_rightness);
			recommend_wine_details_ratingbar = (RatingBar) headView
					.findViewById(R.id.reviews_recommend_wine_details_ratingbar);
			recommend_wine_details_context = (TextView) headView
					.findViewById(R.id.reviews_recommend_wine_details_context);

			recommend_wine_details_time = (TextView) headView
					.findViewById(R.id.reviews_recommend_wine_details_time);
			recommend_wine_details_reviewNum = (TextView) headView
					.findViewById(R.id.reviews_recommend_wine_details_reviewNum);
			recommend_wine_details_laudNum = (TextView) headView
					.findViewById(R.id.reviews_recommend_wine_details_laudNum);
			reviews_for_recommend_lv.addHeaderView(headView);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (grapeDetailsCommentBean == null) {
			// Both ids must be present. md5id and recoid fill the first and fifth request
			// parameters, and the three in between are sent as empty strings.
			if (md5id != null && recoid != null) {
				new GetRecommendWineCommentList(this, true, true, true)
						.execute(md5id, "", "", "", recoid);
			}
		} else {
			myApater.setData(grapeDetailsCommentBean.data);
		}

	}

	@Override
	protected void initData() {
		super.initData();
		reviews_for_recommends_ChName.setText(cn_title);
		reviews_for_recommends_EnName.setText(en_title);
		myApater = new RecommendWineDetailsItemApater(this);
		reviews_for_recommend_lv.setAdapter(myApater);
		// The avatar is loaded only when avaster holds real text; null, empty and the literal
		// "null" leave the image view's default.
		if (recoInfoBean.avaster != null && !recoInfoBean.avaster.equals("")
				&& !recoInfoBean.avaster.equals("null")) {
			ImageLoader.getInstance().displayImage(recoInfoBean.avaster,
					recommend_wine_details_head_sculpture);
		}
		recommend_wine_details_head_sculpture
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(
								RecommendWineDetailsItemActivity.this,
								OtherGrapeAgency.class);
						in.putExtra("userid", recoInfoBean.userid);
						startActivity(in);
					}
				});

		recommend_wine_details_username.setText(recoInfoBean.nickname);
		recommend_wine_details_rightness.setText("Ta认为这款酒适合"
				+ recoInfoBean.typename);
		recommend_wine_details_reviewNum.setText("评论(" + recoInfoBean.commnum
				+ ")");
		recommend_wine_details_context.setText(recoInfoBean.content);
		// With no usable ctime, the current time in seconds is shown.
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		// This uses the same guard as the avatar: null, empty or "null" keeps the current time.
		if (recoInfoBean.ctime != null && !recoInfoBean.ctime.equals("")
				&& !recoInfoBean.ctime.equals("null")) {
			// ctime is in seconds since the epoch, so it is multiplied by 1000 to get
			// milliseconds. For example 1400000000 becomes 1400000000000 ms.
			time = Long.parseLong(recoInfoBean.ctime);
		}
		// Both branches leave time in seconds here, so a single conversion to milliseconds serves
		// either source.
		Date date = new Date(time * 1000);
		recommend_wine_details_time.setText(DateFormat.format("yyyy年MM月dd日",
				date));

		// star arrives as a string and is parsed as a float for the rating bar.
		recommend_wine_details_ratingbar.setRating(Float
				.valueOf(recoInfoBean.star));
	}

	@Override
	protected void setListener() {
		super.setListener();
		reviews_for_recommend_reviews_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(
								RecommendWineDetailsItemActivity.this,
								WritingCommentActivity.class);
						// The writing screen receives the names under the keys c_name and e_name,
						// not the cn_title and en_title keys this activity reads.
						in.putExtra("md5id", md5id);
						in.putExtra("recoid", recoid);
						in.putExtra("c_name", cn_title);
						in.putExtra("e_name", en_title);
						startActivity(in);
					}
				});
	}

	private class GetRecommendWineCommentList extends
			ItotemAsyncTask<String, String, GrapeDetailsCommentBean> {
		private Context context;

		public GetRecommendWineCommentList(Activity activity,
				boolean interruptTask, boolean interruptIfRunning,
				boolean isShow) {
			// The cancel listener is empty, so nothing in this activity reacts when the loading
			// dialog is cancelled.
			super(activity, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(
								DialogInterface dialog) {
						}
					}, interruptTask, interruptIfRunning, isShow, "数据加载");
			context = activity;
		}

		@Override
		protected GrapeDetailsCommentBean doInBackground(String... params) {
			try {
				// The result goes straight into the activity field. On any of the four caught
				// exceptions the field keeps its prior value, which is then returned (null on a
				// first failure).
				grapeDetailsCommentBean = ItotemNetLib.getInstance(context)
						.getGrapeDetailsComment(params[0], params[1],
								params[2], params[3], params[4], "");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return grapeDetailsCommentBean;
		}

		@Override
		protected void onPostExecute(GrapeDetailsCommentBean result) {
			super.onPostExecute(result);
			// Only a non-null result reaches the adapter, so after a failed load the list shows
			// just the header.
			if (result != null) {
				myApater.setData(result.data);
			}
		}
	}
}

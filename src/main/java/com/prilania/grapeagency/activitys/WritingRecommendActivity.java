/*
 * Lets the user pick one of eleven recommendation categories and a star rating for the item
 * identified by md5id, then passes both to WritingRecoReasonActivity. onCreate reads the item's
 * identifiers from the launching Intent and sets up the title bar. onResume fetches the categories
 * the server returns for this item on a background task, whose onPostExecute stores their names in
 * serveType and calls initData. initData orders the labels with the server's categories first and
 * the remaining fixed names after them. The shared click listener keeps at most one category
 * checked and records its tid, and submitting needs both a checked category and a nonzero star
 * count.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.been.GrapeRecoTypeBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class WritingRecommendActivity extends BaseActivity {

	private TextView title;
	private Button left;
	private Button right;
	private TextView writing_recommend_grape_name;
	private TextView writing_recommend_grape_englishname;
	private TextView writing_recommend_type1;
	private TextView writing_recommend_type2;
	private TextView writing_recommend_type3;
	private TextView writing_recommend_type4;
	private TextView writing_recommend_type5;
	private TextView writing_recommend_type6;
	private TextView writing_recommend_type7;
	private TextView writing_recommend_type8;
	private TextView writing_recommend_type9;
	private TextView writing_recommend_type10;
	private TextView writing_recommend_type11;
	private FrameLayout frame1;
	private FrameLayout frame2;
	private FrameLayout frame3;
	private FrameLayout frame4;
	private FrameLayout frame5;
	private FrameLayout frame6;
	private FrameLayout frame7;
	private FrameLayout frame8;
	private FrameLayout frame9;
	private FrameLayout frame10;
	private FrameLayout frame11;

	private ImageView select1;
	private ImageView select2;
	private ImageView select3;
	private ImageView select4;
	private ImageView select5;
	private ImageView select6;
	private ImageView select7;
	private ImageView select8;
	private ImageView select9;
	private ImageView select10;
	private ImageView select11;

	private ImageView writing_recommend_one_star;
	private ImageView writing_recommend_two_star;
	private ImageView writing_recommend_three_star;
	private ImageView writing_recommend_four_star;
	private ImageView writing_recommend_five_star;
	private RelativeLayout writing_recommend_writing_recommend;
	private RatingBar writing_recommend_ratingbar;
	private RatingBar writing_recommend_ratingbar1;
	private LinearLayout writing_recommend_grape_name_linearlayout;
	private LinearLayout writing_recommend_recommend_linearlayout;
	private LinearLayout wring_recommend_ratingbar_linearlayout;
	private TableLayout writing_recommend_tablelayout;

	/**
	 * Category names in the order they are shown; initData copies positions 0 to 10 into the
	 * eleven labels, so any entry past the eleventh is never displayed.
	 */
	private List<String> typeList;
	private List<String> serveType;// 服务器返回的推荐类型
	private List<GrapeRecoTypeBean> recoTypeList;// 获取推荐类型的集合

	/**
	 * The fixed eleven category names. Their order sets the label order when the server returns
	 * nothing, and it matches returnTid's numbering, where position n maps to tid n+1.
	 */
	private String[] type = { "女性首选", "新手入门", "名庄名酒", "高分低价", "送礼", "收藏",
			"自饮", "婚庆", "商务用酒", "朋友聚会", "情侣约会" };

	private Intent mIntent = null;
	/**
	 * Overwritten in getExtra by the Intent extra, so the empty-string start value does not
	 * survive onCreate.
	 */
	private String md5id = "";
	private String c_name;
	private String e_name;
	/**
	 * recoType and tid are set on every category tap, including a tap that unchecks the category,
	 * so they always hold the last tapped category; only isSelectType tells whether it is still
	 * checked.
	 */
	private String recoType = "";
	private String tid = "";
	/**
	 * Star count sent on submit; a value of 0 blocks submission.
	 */
	private float starNum;
	/**
	 * True only while the check mark of the most recently tapped frame is visible; since each tap
	 * hides the other ten marks, this equals whether any category is checked.
	 */
	private boolean isSelectType = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a result code of 200 from any activity started for a
		// result closes this screen too; the submit path starts WritingRecoReasonActivity this
		// way.
		if (resultCode == 200) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtra runs before onResume can start the fetch, so md5id is already set when onResume
		// checks it; the saved state bundle is not read.
		getExtra(savedInstanceState);
		setContentView(R.layout.writing_recommend);
		// All three lists start empty here. serveType only grows in onPostExecute, and typeList is
		// rebuilt from it each time initServeType runs.
		typeList = new ArrayList<String>();
		serveType = new ArrayList<String>();
		recoTypeList = new ArrayList<GrapeRecoTypeBean>();
		inteTitle();
	}

	private void getExtra(Bundle savedInstanceState) {
		// getStringExtra returns null for a missing key. A null md5id stops the fetch in onResume,
		// and a null c_name or e_name leaves that name label empty when initData sets it.
		md5id = getIntent().getStringExtra("md5id");
		c_name = getIntent().getStringExtra("c_name");
		e_name = getIntent().getStringExtra("e_name");
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("写推荐");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setText("完成");
		// The right button is given text but hidden, so submitting happens only through the
		// writing_recommend_writing_recommend view in the listener.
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
		writing_recommend_grape_name = (TextView) findViewById(R.id.writing_recommend_grape_name);
		writing_recommend_grape_englishname = (TextView) findViewById(R.id.writing_recommend_grape_englishname);
		writing_recommend_type1 = (TextView) findViewById(R.id.writing_recommend_type1);
		writing_recommend_type2 = (TextView) findViewById(R.id.writing_recommend_type2);
		writing_recommend_type3 = (TextView) findViewById(R.id.writing_recommend_type3);
		writing_recommend_type4 = (TextView) findViewById(R.id.writing_recommend_type4);
		writing_recommend_type5 = (TextView) findViewById(R.id.writing_recommend_type5);
		writing_recommend_type6 = (TextView) findViewById(R.id.writing_recommend_type6);
		writing_recommend_type7 = (TextView) findViewById(R.id.writing_recommend_type7);
		writing_recommend_type8 = (TextView) findViewById(R.id.writing_recommend_type8);
		writing_recommend_type9 = (TextView) findViewById(R.id.writing_recommend_type9);
		writing_recommend_type10 = (TextView) findViewById(R.id.writing_recommend_type10);
		writing_recommend_type11 = (TextView) findViewById(R.id.writing_recommend_type11);
		frame1 = (FrameLayout) findViewById(R.id.writing_recommend_frame1);
		frame2 = (FrameLayout) findViewById(R.id.writing_recommend_frame2);
		frame3 = (FrameLayout) findViewById(R.id.writing_recommend_frame3);
		frame4 = (FrameLayout) findViewById(R.id.writing_recommend_frame4);
		frame5 = (FrameLayout) findViewById(R.id.writing_recommend_frame5);
		frame6 = (FrameLayout) findViewById(R.id.writing_recommend_frame6);
		frame7 = (FrameLayout) findViewById(R.id.writing_recommend_frame7);
		frame8 = (FrameLayout) findViewById(R.id.writing_recommend_frame8);
		frame9 = (FrameLayout) findViewById(R.id.writing_recommend_frame9);
		frame10 = (FrameLayout) findViewById(R.id.writing_recommend_frame10);
		frame11 = (FrameLayout) findViewById(R.id.writing_recommend_frame11);
		select1 = (ImageView) findViewById(R.id.writing_recommend_type1_select);
		select2 = (ImageView) findViewById(R.id.writing_recommend_type2_select);
		select3 = (ImageView) findViewById(R.id.writing_recommend_type3_select);
		select4 = (ImageView) findViewById(R.id.writing_recommend_type4_select);
		select5 = (ImageView) findViewById(R.id.writing_recommend_type5_select);
		select6 = (ImageView) findViewById(R.id.writing_recommend_type6_select);
		select7 = (ImageView) findViewById(R.id.writing_recommend_type7_select);
		select8 = (ImageView) findViewById(R.id.writing_recommend_type8_select);
		select9 = (ImageView) findViewById(R.id.writing_recommend_type9_select);
		select10 = (ImageView) findViewById(R.id.writing_recommend_type10_select);
		select11 = (ImageView) findViewById(R.id.writing_recommend_type11_select);
		writing_recommend_one_star = (ImageView) findViewById(R.id.writing_recommend_one_star);
		writing_recommend_two_star = (ImageView) findViewById(R.id.writing_recommend_two_star);
		writing_recommend_three_star = (ImageView) findViewById(R.id.writing_recommend_three_star);
		writing_recommend_four_star = (ImageView) findViewById(R.id.writing_recommend_four_star);
		writing_recommend_five_star = (ImageView) findViewById(R.id.writing_recommend_five_star);
		writing_recommend_writing_recommend = (RelativeLayout) findViewById(R.id.writing_recommend_writing_recommend);
		writing_recommend_ratingbar = (RatingBar) findViewById(R.id.writing_recommend_ratingbar);
		writing_recommend_ratingbar1 = (RatingBar) findViewById(R.id.writing_recommend_ratingbar1);
		writing_recommend_grape_name_linearlayout = (LinearLayout) findViewById(R.id.writing_recommend_grape_name_linearlayout);
		writing_recommend_recommend_linearlayout = (LinearLayout) findViewById(R.id.writing_recommend_recommend_linearlayout);
		wring_recommend_ratingbar_linearlayout = (LinearLayout) findViewById(R.id.wring_recommend_ratingbar_linearlayout);
		writing_recommend_tablelayout = (TableLayout) findViewById(R.id.writing_recommend_tablelayout);
	}

	@Override
	protected void initData() {
		super.initData();
		// initServeType has to run first because the label calls below read typeList by index;
		// before any server reply it holds the eleven fixed names in array order.
		initServeType();
		writing_recommend_grape_name.setText(c_name);
		writing_recommend_grape_englishname.setText(e_name);
		// Frame n shows typeList entry n-1, so when a frame is tapped its label text, not its
		// position, decides the tid.
		writing_recommend_type1.setText(typeList.get(0));
		writing_recommend_type2.setText(typeList.get(1));
		writing_recommend_type3.setText(typeList.get(2));
		writing_recommend_type4.setText(typeList.get(3));
		writing_recommend_type5.setText(typeList.get(4));
		writing_recommend_type6.setText(typeList.get(5));
		writing_recommend_type7.setText(typeList.get(6));
		writing_recommend_type8.setText(typeList.get(7));
		writing_recommend_type9.setText(typeList.get(8));
		writing_recommend_type10.setText(typeList.get(9));
		writing_recommend_type11.setText(typeList.get(10));

		System.out.println("0" + typeList.get(0) + "1" + typeList.get(1) + "2"
				+ typeList.get(2) + "3" + typeList.get(3) + "4"
				+ typeList.get(4) + "5" + typeList.get(5) + "6"
				+ typeList.get(6) + "7" + typeList.get(7));

		System.out.println("8" + typeList.get(8) + "9" + typeList.get(9) + "10"
				+ typeList.get(10));

	}

	/**
	 * The list is built afresh: the server's types go first, then addNoType appends every entry of
	 * type the server did not return. The list therefore always holds at least 11 names, which
	 * initData relies on when it reads indexes 0 to 10. Example: if the server returns only "送礼",
	 * typeList starts with "送礼" followed by the other ten names in array order.
	 */
	private void initServeType() {
		typeList.clear();
		typeList.addAll(serveType);
		addNoType();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs only while no types have been loaded and an md5id came in the Intent. If
		// a fetch fails, recoTypeList stays empty, or null after a refused reply, so the next
		// onResume tries again.
		if ((recoTypeList == null || recoTypeList.size() == 0) && md5id != null) {
			// The task's result reaches onPostExecute, which updates serveType and refreshes the
			// labels; md5id arrives in doInBackground as params[0].
			new GetRecoTypeAsyncTask(this, true, true, true).execute(md5id);
		}
	}

	/**
	 * 向集合中填充不是服务器返回的推荐类型
	 */
	public void addNoType() {
		// Walks the fixed array so the appended names keep array order, and skips any name the
		// server already returned so it is not added a second time. Example: serveType [送礼, 收藏]
		// leads to the other nine names being appended.
		for (String typeName : type) {
			if (!serveType.contains(typeName)) {
				typeList.add(typeName);
			}
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		// All eleven frames and both clickable views share one listener, which branches on the
		// view id.
		frame1.setOnClickListener(listener);
		frame2.setOnClickListener(listener);
		frame3.setOnClickListener(listener);
		frame4.setOnClickListener(listener);
		frame5.setOnClickListener(listener);
		frame6.setOnClickListener(listener);
		frame7.setOnClickListener(listener);
		frame8.setOnClickListener(listener);
		frame9.setOnClickListener(listener);
		frame10.setOnClickListener(listener);
		frame11.setOnClickListener(listener);
		// The second rating bar acts as a clear control: its click resets the main rating bar and
		// starNum.
		writing_recommend_writing_recommend.setOnClickListener(listener);
		writing_recommend_ratingbar1.setOnClickListener(listener);
		// starNum starts from the rating bar's value when listeners are set. After that it
		// changes only when the user moves or clears the bar.
		starNum = writing_recommend_ratingbar.getRating();

		writing_recommend_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						if (fromUser) {
							System.out.println("当前用户选择的星数：" + rating);
							// starNum is read only when the submit view is tapped, so the latest
							// value the user set is the one that gets sent.
							starNum = rating;
						}
					}
				});
	}

	/**
	 * Each frame case follows one pattern: read the frame's current label, map it to a tid, toggle
	 * that frame's check mark and isSelectType, then hide the other ten marks. Example: tapping
	 * frame3 twice shows and then hides its mark, leaving isSelectType false while tid still holds
	 * frame3's value.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.writing_recommend_frame1:
				recoType = writing_recommend_type1.getText().toString();
				// Example: if the server returned 送礼 first, frame1 shows it and tid becomes 5, not
				// 1.
				tid = returnTid(recoType);
				// A visible mark means this frame was already chosen, so this tap unchecks it.
				if (select1.getVisibility() == View.VISIBLE) {
					select1.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select1.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				// The other marks are hidden in both branches, so choosing a new frame replaces
				// any earlier choice instead of adding a second one.
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame2:
				recoType = writing_recommend_type2.getText().toString();
				tid = returnTid(recoType);
				if (select2.getVisibility() == View.VISIBLE) {
					select2.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select2.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select1.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame3:
				recoType = writing_recommend_type3.getText().toString();
				tid = returnTid(recoType);
				if (select3.getVisibility() == View.VISIBLE) {
					select3.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select3.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame4:
				recoType = writing_recommend_type4.getText().toString();
				tid = returnTid(recoType);
				if (select4.getVisibility() == View.VISIBLE) {
					select4.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select4.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame5:
				recoType = writing_recommend_type5.getText().toString();
				tid = returnTid(recoType);
				if (select5.getVisibility() == View.VISIBLE) {
					select5.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select5.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame6:
				recoType = writing_recommend_type6.getText().toString();
				tid = returnTid(recoType);
				if (select6.getVisibility() == View.VISIBLE) {
					select6.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select6.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame7:
				recoType = writing_recommend_type7.getText().toString();
				tid = returnTid(recoType);
				if (select7.getVisibility() == View.VISIBLE) {
					select7.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select7.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame8:
				recoType = writing_recommend_type8.getText().toString();
				tid = returnTid(recoType);
				if (select8.getVisibility() == View.VISIBLE) {
					select8.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select8.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame9:
				recoType = writing_recommend_type9.getText().toString();
				tid = returnTid(recoType);
				if (select9.getVisibility() == View.VISIBLE) {
					select9.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select9.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame10:
				recoType = writing_recommend_type10.getText().toString();
				tid = returnTid(recoType);
				if (select10.getVisibility() == View.VISIBLE) {
					select10.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select10.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				select11.setVisibility(View.GONE);
				break;
			case R.id.writing_recommend_frame11:
				recoType = writing_recommend_type11.getText().toString();
				tid = returnTid(recoType);
				if (select11.getVisibility() == View.VISIBLE) {
					select11.setVisibility(View.GONE);
					isSelectType = false;
				} else {
					select11.setVisibility(View.VISIBLE);
					isSelectType = true;
				}
				select2.setVisibility(View.GONE);
				select3.setVisibility(View.GONE);
				select4.setVisibility(View.GONE);
				select5.setVisibility(View.GONE);
				select6.setVisibility(View.GONE);
				select7.setVisibility(View.GONE);
				select8.setVisibility(View.GONE);
				select9.setVisibility(View.GONE);
				select10.setVisibility(View.GONE);
				select1.setVisibility(View.GONE);
				break;
			// Setting the rating to 0 from code reports fromUser as false, so the rating listener
			// leaves starNum unchanged; it is cleared here with the bar.
			case R.id.writing_recommend_ratingbar1:
				writing_recommend_ratingbar.setRating(0);
				starNum = 0;
				break;
			// Submitting needs both a selected type and a nonzero starNum. The type check comes
			// first, so with neither chosen only the category toast is shown.
			case R.id.writing_recommend_writing_recommend:
				if (isSelectType) {
					// starNum is a float compared with 0 exactly. It is 0 after the clear control
					// is tapped, or when the bar started at 0 and the user never moved it.
					if (starNum == 0) {
						Toast.makeText(getApplicationContext(), "请选择要推荐的指数!", Toast.LENGTH_SHORT)
								.show();
					} else {
						mIntent = new Intent(WritingRecommendActivity.this,
								WritingRecoReasonActivity.class);
						// The extras carry md5id, the tid string from returnTid, and the float
						// rating under the key startNum, spelled as written here.
						mIntent.putExtra("md5id", md5id);
						mIntent.putExtra("tid", tid);
						mIntent.putExtra("startNum", starNum);
						startActivityForResult(mIntent, 200);
					}
				} else {
					Toast.makeText(getApplicationContext(), "请选择要推荐的分类!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps a category name to its id string by exact match, giving 1 to 11 in the order of the
	 * type array. Any other text, such as a server name outside that array, yields an empty
	 * string. Example: 婚庆 gives 8.
	 */
	public String returnTid(String recoType) {
		String tid = "";
		if (recoType.equals("女性首选")) {
			tid = "1";
		} else if (recoType.equals("新手入门")) {
			tid = "2";
		} else if (recoType.equals("名庄名酒")) {
			tid = "3";
		} else if (recoType.equals("高分低价")) {
			tid = "4";
		} else if (recoType.equals("送礼")) {
			tid = "5";
		} else if (recoType.equals("收藏")) {
			tid = "6";
		} else if (recoType.equals("自饮")) {
			tid = "7";
		} else if (recoType.equals("婚庆")) {
			tid = "8";
		} else if (recoType.equals("商务用酒")) {
			tid = "9";
		} else if (recoType.equals("朋友聚会")) {
			tid = "10";
		} else if (recoType.equals("情侣约会")) {
			tid = "11";
		}
		return tid;
	}

	/**
	 * 获取推荐类型
	 */
	private class GetRecoTypeAsyncTask extends
			ItotemAsyncTask<String, String, List<GrapeRecoTypeBean>> {
		/**
		 * Holds the activity so doInBackground can pass it to ItotemNetLib.getInstance.
		 */
		private Context context;

		/**
		 * The cancel listener does nothing. The three flags and the loading text are passed to
		 * ItotemAsyncTask as given, and onResume passes true for all three flags.
		 */
		public GetRecoTypeAsyncTask(Activity activity,
				boolean interruptTask, boolean interruptIfRunning, boolean isShow) {
			super(activity, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			}, interruptTask, interruptIfRunning, isShow, "加载中");
			context = activity;
		}

		@Override
		protected List<GrapeRecoTypeBean> doInBackground(String... params) {
			try {
				// Writes the activity's recoTypeList field from the background thread, which is
				// what onResume's later check sees. On any of the three caught exceptions the
				// field keeps its previous value, which is the empty list on a first attempt.
				recoTypeList = ItotemNetLib.getInstance(context).getRecoType(
						params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The field itself is returned, so onPostExecute's result and recoTypeList are the
			// same object, or both null.
			return recoTypeList;
		}

		@Override
		protected void onPostExecute(List<GrapeRecoTypeBean> result) {
			super.onPostExecute(result);
			// Names are appended to serveType, then typeList and the labels are rebuilt from it.
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {
					serveType.add(result.get(i).name);// 将服务器返回的推荐类型添加到集合中
					System.out.println("服务器返回推荐类型:" + result.get(i).name);
				}
				// initData also runs when result is empty, as after a caught exception on the
				// first attempt; the labels then keep the fixed array order. A null result skips
				// this, and the labels keep whatever they already showed.
				initData();
			}
		}

	}

}

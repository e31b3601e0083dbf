/*
 * Lets the user pick one of seven education rows and sends the pick through
 * EditPersonalInfoAycTask. When data is loaded, the code stored under user_educ_id both checks its
 * row and sets position, so the saved choice counts as a pick. A tap on a row replaces position
 * with that row's code, 1 to 7, and leaves only its check button visible. Leaving by the left
 * title button or the back key sends position as the eighth of fourteen task arguments, or just
 * closes when position is still zero.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

public class PersonalEducational extends BaseActivity {
	/**
	 * Tappable rows in code order 1 to 7; setListener gives all of them the shared listener.
	 */
	private RelativeLayout xiaoxue;
	private RelativeLayout chuzhong;
	private RelativeLayout gaozhong;
	private RelativeLayout zhongzhuan;
	private RelativeLayout gaozhi;
	private RelativeLayout daxue;
	private RelativeLayout yanjiusheng;
	
	/**
	 * Check buttons matching the rows above. After initData with a stored code of 1 to 7, or after
	 * any tap, exactly one is visible.
	 */
	private Button xiaoxue_btn;
	private Button chuzhong_btn;
	private Button gaozhong_btn;
	private Button zhongzhuan_btn;
	private Button gaozhi_btn;
	private Button daxue_btn;
	private Button yanjiusheng_btn;
	
	private Button left;
	private Button right;
	private TextView title;
	/**
	 * Code of the current pick, 1 to 7, or 0 when nothing is stored and nothing was tapped. Unlike
	 * the blood screen, initData fills it from the saved value, so leaving without a tap resends
	 * the saved code instead of just closing.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_educational);
		// Runs after setContentView because it looks up the title views in that layout.
		inteTitle();
	}
	
	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("教育情况");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		// INVISIBLE hides the right button but keeps its room in the title bar.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 保存
				// Position is zero only when no usable code was stored and no row was tapped; then
				// nothing is sent.
				if (position != 0) {
					// The code goes as text in the eighth of fourteen slots, one further along
					// than the blood code. For example, a tap on the daxue row sends "6" there and
					// null everywhere else.
					new EditPersonalInfoAycTask(PersonalEducational.this).execute(null, null, null, null, null, null, null, position+"", null, null, null, null, null, null);
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key uses the same save-or-close rule as the left title button, and goes no
		// further, so the screen stays until the task ends.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (position != 0) {
				new EditPersonalInfoAycTask(PersonalEducational.this).execute(null, null, null, null, null, null, null, position+"", null, null, null, null, null, null);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		super.initView();
		
		// Row ids carry the setting_education_ prefix while the fields drop it; each button id is
		// its row id plus _button.
		xiaoxue = (RelativeLayout) findViewById(R.id.setting_education_xiaoxue);
		chuzhong = (RelativeLayout) findViewById(R.id.setting_education_chuzhong);
		gaozhong = (RelativeLayout) findViewById(R.id.setting_education_gaozhong);
		zhongzhuan = (RelativeLayout) findViewById(R.id.setting_education_zhongzhuan);
		gaozhi = (RelativeLayout) findViewById(R.id.setting_education_gaozhi);
		daxue = (RelativeLayout) findViewById(R.id.setting_education_daxue);
		yanjiusheng = (RelativeLayout) findViewById(R.id.setting_education_yanjiusheng);
		
		// These lookups must finish before initData and setListener touch the buttons and rows, or
		// those calls would hit null fields.
		xiaoxue_btn  = (Button) findViewById(R.id.setting_education_xiaoxue_button);
		chuzhong_btn= (Button) findViewById(R.id.setting_education_chuzhong_button);
		gaozhong_btn = (Button) findViewById(R.id.setting_education_gaozhong_button);
		zhongzhuan_btn = (Button) findViewById(R.id.setting_education_zhongzhuan_button);
		gaozhi_btn = (Button) findViewById(R.id.setting_education_gaozhi_button);
		daxue_btn = (Button) findViewById(R.id.setting_education_daxue_button);
		yanjiusheng_btn = (Button) findViewById(R.id.setting_education_yanjiusheng_button);
	}

	@Override
	protected void initData() {
		super.initData();
		// Null and empty values are skipped before parsing, since parseInt throws
		// NumberFormatException on an empty string, as it would on non-numeric text.
		if (SharedPreferencesUtil.getinstance(this).getString("user_educ_id")!= null &&SharedPreferencesUtil.getinstance(this).getString("user_educ_id").length()>0) {
			// Each case mirrors the matching tap case in the listener, so a stored "4" leaves the
			// screen as a tap on the zhongzhuan row would. A code outside 1 to 7 matches nothing,
			// and position stays 0.
			switch (Integer.parseInt(SharedPreferencesUtil.getinstance(this).getString("user_educ_id"))) {
			case 1:
				position=1;
				xiaoxue_btn.setVisibility(View.VISIBLE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case 2:
				position=2;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.VISIBLE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case 3:
				position=3;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.VISIBLE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case 4:
				position=4;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.VISIBLE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case 5:
				position=5;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.VISIBLE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case 6:
				position=6;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.VISIBLE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case 7:
				position=7;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	@Override
	protected void setListener() {
		super.setListener();
		// All seven rows share one listener that tells them apart by view id.
		xiaoxue.setOnClickListener(listener);
		chuzhong.setOnClickListener(listener);
		gaozhong.setOnClickListener(listener);
		zhongzhuan.setOnClickListener(listener);
		gaozhi.setOnClickListener(listener);
		daxue.setOnClickListener(listener);
		yanjiusheng.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case sets position to its row's code, shows that row's button and sets the
			// other six to GONE, so only one row is ever checked. Ids not listed pass through the
			// switch with no change.
			switch (v.getId()) {
			case R.id.setting_education_xiaoxue:
				position=1;
				xiaoxue_btn.setVisibility(View.VISIBLE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case R.id.setting_education_chuzhong:
				position=2;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.VISIBLE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case R.id.setting_education_gaozhong:
				position=3;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.VISIBLE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case R.id.setting_education_zhongzhuan:
				position=4;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.VISIBLE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case R.id.setting_education_gaozhi:
				position=5;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.VISIBLE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case R.id.setting_education_daxue:
				position=6;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.VISIBLE);
				yanjiusheng_btn.setVisibility(View.GONE);
				break;
			case R.id.setting_education_yanjiusheng:
				position=7;
				xiaoxue_btn.setVisibility(View.GONE);
				chuzhong_btn.setVisibility(View.GONE);
				gaozhong_btn.setVisibility(View.GONE);
				zhongzhuan_btn.setVisibility(View.GONE);
				gaozhi_btn.setVisibility(View.GONE);
				daxue_btn.setVisibility(View.GONE);
				yanjiusheng_btn.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
}

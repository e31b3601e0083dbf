/*
 * Lets the user pick one of five blood-type rows and sends the pick through
 * EditPersonalInfoAycTask. When data is loaded, the code stored under user_blood_id shows that
 * row's check button. A tap on a row sets position to that row's code, 1 to 5, and leaves only its
 * button visible. Leaving by the left title button or the back key reads position: zero closes the
 * screen, and any other code is handed to the task as the seventh of its fourteen arguments.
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

public class PersonalBloodActivity extends BaseActivity {
	/**
	 * Tappable rows, one per code; setListener routes all five to the shared listener.
	 */
	private RelativeLayout setting_personal_blood_a;
	private RelativeLayout setting_personal_blood_b;
	private RelativeLayout setting_personal_blood_ab;
	private RelativeLayout setting_personal_blood_o;
	private RelativeLayout setting_personal_blood_other;
	
	/**
	 * Check buttons, one per row; after a tap the listener keeps exactly one of them visible.
	 */
	private Button setting_personal_blood_a_button;
	private Button setting_personal_blood_b_button;
	private Button setting_personal_blood_ab_button;
	private Button setting_personal_blood_o_button;
	private Button setting_personal_blood_other_button;
	
	private Button left;
	private Button right;
	private TextView title;
	/**
	 * Code of the row tapped during this visit, 1 to 5. It stays 0 until a tap, because initData
	 * only shows the saved row's button and never sets it.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_blood);
		// Title setup runs after setContentView because it looks up views in that layout.
		inteTitle();
	}
	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("血型");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		// INVISIBLE hides the right title button but keeps its space; only the left one acts.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {// 保存
				// Zero means no row was tapped, so there is nothing new to send and the screen
				// simply closes.
				if (position != 0) {
					// The code is sent as text in the seventh of fourteen slots, for example "3"
					// after a tap on the ab row; every other slot is null.
					new EditPersonalInfoAycTask(PersonalBloodActivity.this).execute(null, null, null, null, null, null, position+"", null, null, null, null, null, null, null);
				} else {
					finish();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the left title button: send the picked code if one
		// was tapped, otherwise close. It goes no further, so the screen stays until the task ends.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (position != 0) {
				new EditPersonalInfoAycTask(PersonalBloodActivity.this).execute(null, null, null, null, null, null, position+"", null, null, null, null, null, null, null);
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
		setting_personal_blood_a = (RelativeLayout) findViewById(R.id.setting_personal_blood_a);
		setting_personal_blood_b = (RelativeLayout) findViewById(R.id.setting_personal_blood_b);
		setting_personal_blood_ab = (RelativeLayout) findViewById(R.id.setting_personal_blood_ab);
		setting_personal_blood_o = (RelativeLayout) findViewById(R.id.setting_personal_blood_o);
		setting_personal_blood_other = (RelativeLayout) findViewById(R.id.setting_personal_blood_other);
		
		setting_personal_blood_a_button = (Button) findViewById(R.id.setting_personal_blood_a_button);
		setting_personal_blood_b_button = (Button) findViewById(R.id.setting_personal_blood_b_button);
		setting_personal_blood_ab_button = (Button) findViewById(R.id.setting_personal_blood_ab_button);
		setting_personal_blood_o_button = (Button) findViewById(R.id.setting_personal_blood_o_button);
		setting_personal_blood_other_button = (Button) findViewById(R.id.setting_personal_blood_other_button);
	}
	@Override
	protected void initData() {
		super.initData();
		// The null and empty checks must come before parseInt: an empty string makes parseInt
		// throw NumberFormatException, as does any non-numeric stored text.
		if (SharedPreferencesUtil.getinstance(this).getString("user_blood_id")!= null &&SharedPreferencesUtil.getinstance(this).getString("user_blood_id").length()>0) {
			// A stored "2" shows the b row's check button. Codes outside 1 to 5 match no case and
			// leave every button as the layout set it.
			switch (Integer.parseInt(SharedPreferencesUtil.getinstance(this).getString("user_blood_id"))) {
			case 1:
				setting_personal_blood_a_button.setVisibility(View.VISIBLE);
				break;
			case 2:
				setting_personal_blood_b_button.setVisibility(View.VISIBLE);
				break;
			case 3:
				setting_personal_blood_ab_button.setVisibility(View.VISIBLE);
				break;
			case 4:
				setting_personal_blood_o_button.setVisibility(View.VISIBLE);
				break;
			case 5:
				setting_personal_blood_other_button.setVisibility(View.VISIBLE);
				break;
			}
		}
		
	}
	@Override
	protected void setListener() {
		super.setListener();
		// All five rows share one listener, which tells them apart by view id.
		setting_personal_blood_a.setOnClickListener(listener);
		setting_personal_blood_b.setOnClickListener(listener);
		setting_personal_blood_ab.setOnClickListener(listener);
		setting_personal_blood_o.setOnClickListener(listener);
		setting_personal_blood_other.setOnClickListener(listener);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each case sets position first, then shows its own button and hides the other four
			// with GONE, so the picked row is the only one checked.
			switch (v.getId()) {
			case R.id.setting_personal_blood_a:
				position=1;
				setting_personal_blood_a_button.setVisibility(View.VISIBLE);
				setting_personal_blood_b_button.setVisibility(View.GONE);
				setting_personal_blood_ab_button.setVisibility(View.GONE);
				setting_personal_blood_o_button.setVisibility(View.GONE);
				setting_personal_blood_other_button.setVisibility(View.GONE);
				break;
			case R.id.setting_personal_blood_b:
				position=2;
				setting_personal_blood_a_button.setVisibility(View.GONE);
				setting_personal_blood_b_button.setVisibility(View.VISIBLE);
				setting_personal_blood_ab_button.setVisibility(View.GONE);
				setting_personal_blood_o_button.setVisibility(View.GONE);
				setting_personal_blood_other_button.setVisibility(View.GONE);
				break;
			case R.id.setting_personal_blood_ab:
				position=3;
				setting_personal_blood_a_button.setVisibility(View.GONE);
				setting_personal_blood_b_button.setVisibility(View.GONE);
				setting_personal_blood_ab_button.setVisibility(View.VISIBLE);
				setting_personal_blood_o_button.setVisibility(View.GONE);
				setting_personal_blood_other_button.setVisibility(View.GONE);
				break;
			case R.id.setting_personal_blood_o:
				position=4;
				setting_personal_blood_a_button.setVisibility(View.GONE);
				setting_personal_blood_b_button.setVisibility(View.GONE);
				setting_personal_blood_ab_button.setVisibility(View.GONE);
				setting_personal_blood_o_button.setVisibility(View.VISIBLE);
				setting_personal_blood_other_button.setVisibility(View.GONE);
				break;
			case R.id.setting_personal_blood_other:
				position=5;
				setting_personal_blood_a_button.setVisibility(View.GONE);
				setting_personal_blood_b_button.setVisibility(View.GONE);
				setting_personal_blood_ab_button.setVisibility(View.GONE);
				setting_personal_blood_o_button.setVisibility(View.GONE);
				setting_personal_blood_other_button.setVisibility(View.VISIBLE);
				break;
			}
			
		}
	};
}

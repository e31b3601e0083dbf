/*
 * Lets the user choose male or female and sends that choice when they leave. The field sex starts
 * at 3, meaning nothing has been chosen on this visit. Tapping a row sets it to 0 (male) or 1
 * (female), shows the matching check button and stores the value under "user_sex" at once. Leaving
 * by the title back button or the hardware Back key then starts EditPersonalInfoAycTask with the
 * value in slot 1. If nothing was chosen, the screen just finishes. initData shows the check
 * button for the value already stored.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

/** 设置性别 */
public class SettingSexActivity extends BaseActivity {
	private TextView title;
	private Button left, right;
	private Button nan, nv;
	private RelativeLayout choose_nan, choose_nv;
	private SharedPreferencesUtil share;
	/**
	 * 3 is the "no choice yet" value; only the row listeners change it, to 0 or 1.
	 */
	private int sex = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sex_layout);
		share = SharedPreferencesUtil.getinstance(SettingSexActivity.this);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("性别");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		// The right button is hidden because the choice is sent on leaving, not through a save
		// button.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The title back button and the Back key share this rule: a choice is sent, and no
				// choice just finishes.
				if (sex != 3) {
					EditPersonalInfoAycTask task = new EditPersonalInfoAycTask(
							SettingSexActivity.this);
					// only the sex slot is set, the rest stay null
					String[] fields = new String[15];
					// The int is sent as text, so female (1) goes out as "1".
					fields[1] = sex + "";
					task.execute(fields);
				} else {
					finish();
				}

			}
		});
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sex != 3) {
				EditPersonalInfoAycTask task = new EditPersonalInfoAycTask(
						SettingSexActivity.this);
				String[] fields = new String[15];
				fields[1] = sex + "";
				task.execute(fields);

			} else {
				finish();
			}
			// Back goes no further, so a started save keeps the screen until the task ends.
			return true;
		}
		
		// Keys other than Back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void initView() {
		super.initView();
		choose_nan = (RelativeLayout) findViewById(R.id.choose_sex_nan);
		choose_nv = (RelativeLayout) findViewById(R.id.choose_sex_nv);
		nan = (Button) findViewById(R.id.setting_sex_nan);
		nv = (Button) findViewById(R.id.setting_sex_nv);

	}

	@Override
	protected void initData() {
		super.initData();
		// Both checks are needed before parsing: a null or empty stored value leaves both check
		// buttons as the layout sets them.
		if (share.getString("user_sex") != null
				&& share.getString("user_sex").length() > 0) {
			// The stored value must be numeric text, since Integer.parseInt throws
			// NumberFormatException otherwise; values other than 0 and 1 mark nothing.
			switch (Integer.parseInt(share.getString("user_sex"))) {
			case 0:
				// Only the saved choice is made visible; the other button keeps its layout
				// visibility.
				nan.setVisibility(View.VISIBLE);
				break;
			case 1:
				nv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		choose_nan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nan.setVisibility(View.VISIBLE);
				nv.setVisibility(View.GONE);
				sex = 0;
				// The preference changes as soon as the row is tapped, before any server request
				// is made.
				share.setString("user_sex", "0");
			}
		});

		choose_nv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nv.setVisibility(View.VISIBLE);
				nan.setVisibility(View.GONE);
				sex = 1;
				share.setString("user_sex", "1");
				String s = share.getString("user_sex");
				s.toString();

			}
		});

	}

}

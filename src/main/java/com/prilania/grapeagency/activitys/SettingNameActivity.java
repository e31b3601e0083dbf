/*
 * Edits the user's nickname. initData fills the field from the "user_nickname" preference, and the
 * clear button empties it. The title's right button sends any non-empty text to
 * EditPersonalInfoAycTask in slot 0 of a 14-slot array. An empty field only shows a toast. The
 * left button closes the screen without saving.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

/** 设置昵称 */
public class SettingNameActivity extends BaseActivity {
	private TextView title;
	private Button left, right;
	private EditText edit_name;
	private Button clear_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_nick_name);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("昵称");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		// The right title button acts as the save button on this screen.
		right.setText("保存");
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the exact empty string is refused, so a name made of spaces still goes to
				// the task.
				if (!edit_name.getText().toString().equals("")) {
					EditPersonalInfoAycTask task = new EditPersonalInfoAycTask(
							SettingNameActivity.this);
					// only the nickname slot is set, the rest stay null
					String[] fields = new String[14];
					fields[0] = edit_name.getText().toString();
					task.execute(fields);
					
				} else {
					Toast.makeText(SettingNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		// Assigns the views that the save and clear listeners use, so those listeners need
		// initView to have run first.
		edit_name = (EditText) findViewById(R.id.edit_name);
		clear_name = (Button) findViewById(R.id.clear_name);
	}

	@Override
	protected void initData() {
		super.initData();
		// Shows the nickname last stored under "user_nickname" as the starting text.
		edit_name.setText(SharedPreferencesUtil.getinstance(
				SettingNameActivity.this).getString("user_nickname"));
	}

	@Override
	protected void setListener() {
		super.setListener();
		clear_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_name.setText("");
			}
		});
	}

}

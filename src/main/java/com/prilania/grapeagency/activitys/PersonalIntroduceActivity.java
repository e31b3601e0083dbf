/*
 * Shows the stored one-line description from user_description in a text field and sends an edited
 * value through EditPersonalInfoAycTask when the user leaves. Both the left title button and the
 * back key compare the trimmed field text with the stored value. A match only closes the screen; a
 * difference passes the untrimmed text as the thirteenth of fourteen task arguments.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

public class PersonalIntroduceActivity extends BaseActivity {
	private EditText edit_name;
	private Button left;
	private Button right;
	private TextView title;
	/**
	 * Preferences helper fetched in onCreate before inteTitle, so the button handlers and initData
	 * can read user_description through it.
	 */
	private SharedPreferencesUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_introduce_one_word);
		share=SharedPreferencesUtil.getinstance(this);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("一句话介绍");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 保存
				// Only the field text is trimmed before the compare, so a stored "hi" and a field
				// of " hi " count as unchanged, while the send below keeps the spaces. If the
				// stored value is null, equals returns false and the text is always sent.
				if(!edit_name.getText().toString().trim().equals(share.getString("user_description"))){
					new EditPersonalInfoAycTask(PersonalIntroduceActivity.this).execute(null, null, null, null, null, null, null, null, null, null, null, null, edit_name.getText().toString(), null);	
			
				}else{
				finish();
				
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same compare-then-send rule as the left title button; the key goes no further, so
			// the screen stays until the task ends.
			if(!edit_name.getText().toString().trim().equals(share.getString("user_description"))){
			new EditPersonalInfoAycTask(PersonalIntroduceActivity.this).execute(null, null, null, null, null, null, null, null, null, null, null, null, edit_name.getText().toString(), null);
			}else{
			finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		super.initView();
		edit_name = (EditText) findViewById(R.id.setting_introduce_yijuhua);
		
	}

	@Override
	protected void initData() {
		super.initData();
		
		edit_name.setText(share.getString("user_description"));
	}

	@Override
	protected void setListener() {
		super.setListener();
	}
}

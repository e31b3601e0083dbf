/*
 * Shows a fixed explanation from the sober_up_why layout, under a title bar whose left button
 * closes the screen and whose right button is hidden.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilania.grapeagency.core.BaseActivity;

/**
 * 为什么醒酒：静态说明
 */
public class WhySoberActivity extends BaseActivity {
	private Button left, right;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sober_up_why);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("为什么醒酒");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		// INVISIBLE rather than GONE, so the unused right button still keeps its place in the bar.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WhySoberActivity.this.finish();
			}
		});
	}
}

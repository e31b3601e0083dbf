/*
 * Shows the app's About screen: a title bar whose left button closes the screen and whose right
 * button is hidden, and a text block that opens with the version name and then describes the
 * community.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.utils.PublicUtils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	private TextView title;
	private Button left, right;
	private TextView about_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_putaoshe);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("关于我们");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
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
		about_text = (TextView) findViewById(R.id.about_text_id);
	}

	@Override
	protected void initData() {
		super.initData();
		// Needs about_text, which initView sets, so initView must run first. The version comes
		// from PublicUtils.getVersionName, so the first line reads 葡萄社 V followed by that name.
		about_text.setText("葡萄社 V" + PublicUtils.getVersionName(this) + "\n\n"
				+ "葡萄社是一个葡萄酒爱好者的分享社区。大家聚集在这里，推荐优质酒款，交流评酒心得，分享购酒经验，回答关于葡萄酒的各种问题。\n\n"
				+ "扫条码、拍酒标识酒，查看酒款介绍、评论和各商家价格，附近商家买酒，降价提醒，醒酒提醒，酒精度测算，葡萄酒知识，尽在葡萄社。");
	}
}

package com.prilania.grapeagency.activitys;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * 主界面: the bottom tabs 首页, 推荐, 知识, 我的葡萄社 and 更多, each hosting its screen. The extra
 * towhere="mygroup" opens 我的葡萄社.
 */
public class MainActivity extends TabActivity {

	private TabHost tabHost;
	private RadioGroup mainbottomview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = getTabHost();
		addTab("shouye", new Intent(this, HomePageActivity.class));
		addTab("tuijian", new Intent(this, Top100Activity.class));
		addTab("zhishi", new Intent(this, WineKnowledgeActivity.class).putExtra("bottom", true));
		addTab("wodeputaoshe", new Intent(this, MyGrapeAgency.class));
		addTab("shezhi", new Intent(this, MoreActivity.class));

		mainbottomview = (RadioGroup) findViewById(R.id.mainbottomview);
		mainbottomview.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.layout_main_tab_shouye:
					tabHost.setCurrentTabByTag("shouye");
					break;
				case R.id.layout_main_tab_tuijian:
					tabHost.setCurrentTabByTag("tuijian");
					break;
				case R.id.layout_main_tab_zhishi:
					tabHost.setCurrentTabByTag("zhishi");
					break;
				case R.id.layout_main_tab_wodeputaoshe:
					tabHost.setCurrentTabByTag("wodeputaoshe");
					break;
				case R.id.layout_main_tab_shezhi:
					tabHost.setCurrentTabByTag("shezhi");
					break;
				}
			}
		});
		if ("mygroup".equals(getIntent().getStringExtra("towhere"))) {
			mainbottomview.check(R.id.layout_main_tab_wodeputaoshe);
		} else {
			mainbottomview.check(R.id.layout_main_tab_shouye);
		}
	}

	private void addTab(String tag, Intent intent) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}
}

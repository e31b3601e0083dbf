/*
 * Hosts each tab's screen as an embedded activity. A change in the bottom RadioGroup calls
 * showTab, which starts or fetches that screen through the LocalActivityManager and swaps its
 * window's decor view into the tabcontent frame.
 */
package com.prilania.grapeagency.activitys;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

/**
 * 主界面: the bottom tabs 首页, 推荐, 知识, 我的葡萄社 and 更多, each hosting its screen above the tab
 * bar. The extra towhere="mygroup" opens 我的葡萄社.
 */
public class MainActivity extends ActivityGroup {

	private FrameLayout tabcontent;
	private RadioGroup mainbottomview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);
		mainbottomview = (RadioGroup) findViewById(R.id.mainbottomview);
		mainbottomview.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		// The listener is attached before check(), so this first check fires showTab and the start
		// tab appears without any tap.
		if ("mygroup".equals(getIntent().getStringExtra("towhere"))) {
			mainbottomview.check(R.id.layout_main_tab_wodeputaoshe);
		} else {
			mainbottomview.check(R.id.layout_main_tab_shouye);
		}
	}

	/** Shows the tab's screen, started on its first showing and kept while another tab shows. */
	private void showTab(int tabId) {
		Intent intent;
		switch (tabId) {
		case R.id.layout_main_tab_tuijian:
			intent = new Intent(this, Top100Activity.class);
			break;
		case R.id.layout_main_tab_zhishi:
			intent = new Intent(this, WineKnowledgeActivity.class);
			intent.putExtra("bottom", true);
			break;
		case R.id.layout_main_tab_wodeputaoshe:
			intent = new Intent(this, MyGrapeAgency.class);
			break;
		case R.id.layout_main_tab_shezhi:
			intent = new Intent(this, MoreActivity.class);
			break;
		// The home tab's id and any id not listed above end up here.
		default:
			intent = new Intent(this, HomePageActivity.class);
			break;
		}
		// The tab id doubles as the manager's key, so each tab keeps its own embedded activity.
		View screen = getLocalActivityManager().startActivity(String.valueOf(tabId), intent).getDecorView();
		// Only one screen's view is attached at a time. Removing the old one first also lets it be
		// added again later, since a view can have only one parent.
		tabcontent.removeAllViews();
		tabcontent.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}

package com.prilania.grapeagency.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.grapeagency.AppTestCase;
import com.prilania.grapeagency.StartApp;
import com.prilania.grapeagency.service.PollService;
import com.prilania.grapeagency.service.PullService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Guide, splash and the main tabs; the unread counts PullService fetches. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestCase {

	/** Taps the tab and returns the screen it shows. */
	private static Activity tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		settle();
		LocalActivityManager tabs = main.getLocalActivityManager();
		assertEquals(main.findViewById(android.R.id.tabcontent), tabs.getCurrentActivity().getWindow().getDecorView().getParent());
		return tabs.getCurrentActivity();
	}

	@Test
	public void startGoesThroughGuideAndSplashToTheHomeTabAndEachTabOpensItsScreen() throws Exception {
		MainActivity main = StartApp.launch();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(PollService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(PullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(6, ((ListView) home.findViewById(R.id.listviewId_for_main_left)).getAdapter().getCount());
		assertTrue(StartApp.texts(main.getWindow().getDecorView()).contains("干露红魔鬼赤霞珠红葡萄酒"));

		int[] ids = { R.id.layout_main_tab_tuijian, R.id.layout_main_tab_zhishi, R.id.layout_main_tab_wodeputaoshe,
				R.id.layout_main_tab_shezhi, R.id.layout_main_tab_shouye };
		List<Class<?>> screens = Arrays.<Class<?>> asList(Top100Activity.class, WineKnowledgeActivity.class,
				MyGrapeAgency.class, MoreActivity.class, HomePageActivity.class);
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens.get(i), tab(main, ids[i]).getClass());
		}
		assertEquals(home, main.getLocalActivityManager().getCurrentActivity());

		// A second start of this version skips the guide.
		GuideActivity again = start(GuideActivity.class, new Intent());
		assertTrue(again.isFinishing());
		assertTrue(follow(again) instanceof SplashScreenActivity);
	}

	@Test
	public void pullServiceCountsShowOnTheMoreTab() throws Exception {
		RecommendationsAndReviewsTest.login();
		Robolectric.buildService(PullService.class).create().startCommand(0, 1);
		settle();
		MainActivity main = start(MainActivity.class, new Intent());
		MoreActivity more = (MoreActivity) tab(main, R.id.layout_main_tab_shezhi);
		assertEquals("新增2条", ((TextView) more.findViewById(R.id.sysmnum_btn)).getText().toString());
		assertEquals("新增1个提醒", ((TextView) more.findViewById(R.id.reomnum_btn)).getText().toString());
		assertEquals("新增1个粉丝", ((TextView) more.findViewById(R.id.follownum_btn)).getText().toString());

		// 葡萄社分享 on the More tab opens the main screen on my community.
		more.findViewById(R.id.setting_winefriend_share).performClick();
		MainActivity shared = follow(more);
		assertTrue(shared.getLocalActivityManager().getCurrentActivity() instanceof MyGrapeAgency);
	}
}

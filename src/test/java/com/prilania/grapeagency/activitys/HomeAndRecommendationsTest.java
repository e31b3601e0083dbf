/*
 * Robolectric tests that drive the home screen, the Top 100 waterfall and a block's recommendation
 * screen, and read the results back by walking view trees for the texts under a given id and by
 * following the activities each tap starts. The texts, wines and shows helpers collect what is on
 * screen. pullUp fakes the next-page gesture, and filter opens the condition panel and picks one
 * child. The paging test copies seeded rows and toggles serverDown before and between pulls, so
 * each assertion depends on the data and server state set just before it.
 */
package com.prilania.grapeagency.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshWaterView;
import com.prilania.grapeagency.AppTestCase;
import com.prilania.grapeagency.StartApp;
import com.prilania.grapeagency.adapter.Top100Adapter;
import com.prilania.grapeagency.been.ReCommBean;
import com.prilania.grapeagency.been.RecoInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home page, its blocks, icons and search box; the recommended wines with their filter. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndRecommendationsTest extends AppTestCase {

	/** The texts of the views with that id under the view, in screen order. */
	private static List<String> texts(View view, int id) {
		// Depth-first and parent before children, so texts come out in tree order. The cast
		// assumes every view carrying that id is a TextView.
		List<String> texts = new ArrayList<String>();
		if (view.getId() == id) {
			texts.add(((TextView) view).getText().toString());
		}
		// The instanceof test sits in the loop condition, so a leaf view skips the loop and
		// returns only its own text, if any.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
		}
		return texts;
	}

	private static List<String> wines(Activity screen) {
		// Only item views present in the waterfall's tree at this moment are counted, so sizes
		// reflect the rows actually built.
		return texts(screen.findViewById(R.id.top_100_listview), R.id.top100_c_name);
	}

	private static boolean shows(Activity screen, String text) {
		// Exact-string match against every text collected under the window's decor view.
		return StartApp.texts(screen.getWindow().getDecorView()).contains(text);
	}

	/** Drags a finger up the waterfall, scrolled to its end: the gesture for the next page. */
	private static void pullUp(Activity screen) {
		View pull = screen.findViewById(R.id.top_100_listview);
		((PullToRefreshWaterView) pull).getRefreshableView().scrollTo(0, 100000);
		// All three events share this down time, so the view treats them as one gesture.
		long t = SystemClock.uptimeMillis();
		// Down at y=250, move to y=50 and up there: a 200-pixel upward drag over 100 ms at a fixed
		// x of 100.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
		settle();
	}

	@Test
	public void homeListsTheBlocksAndTheKnowledgeItemAndABlockOpensItsWines() {
		HomePageActivity home = start(HomePageActivity.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.listviewId_for_main_left);
		List<String> titles = new ArrayList<String>();
		// A null convertView builds a fresh row for each adapter position, so every position is
		// read, not only the ones laid out on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.addAll(texts(list.getAdapter().getView(i, null, list), R.id.first_page_cn_title));
		}
		// 新手入门, 名庄名酒, 高分低价, 送礼首选, 适合女性: each block's latest recommendation; then the knowledge item
		assertEquals(Arrays.asList("干露红魔鬼赤霞珠红葡萄酒", "贺兰晴雪加贝兰珍藏红葡萄酒", "瑞格尔侯爵里奥哈珍藏红葡萄酒",
				"拉菲传奇波尔多红葡萄酒", "蒙大菲纳帕谷霞多丽白葡萄酒", "赤霞珠"), titles);
		// Position 0 is the first block; its screen must arrive with tid 5 and that block's own
		// wines.
		list.performItemClick(null, 0, 0);
		MainWineRecommendActivity block = follow(home);
		assertEquals(5, block.getIntent().getIntExtra("tid", 0));
		assertEquals(Arrays.asList("干露红魔鬼赤霞珠红葡萄酒", "木桐嘉棣波尔多红葡萄酒"), wines(block));
		// The knowledge row (position 5) handles its own click instead of going through the list's
		// item click.
		list.getAdapter().getView(5, null, list).performClick();
		assertTrue(shows(follow(home), "赤霞珠"));
	}

	@Test
	public void top100FiltersPagesAndOpensAWineAndItsRecommender() {
		Top100Activity top = start(Top100Activity.class, new Intent());
		// The first page holds 10 wines.
		assertEquals(10, wines(top).size());
		top.findViewById(R.id.right).performClick();
		settle();
		ExpandableListView conditions = (ExpandableListView) top.findViewById(R.id.recommend_condition);
		assertTrue(conditions.isShown());
		assertEquals(Arrays.asList("推荐分类", "国家", "价格"), texts(conditions, R.id.group_tv));
		// Group 1 is 国家; the others stay collapsed.
		conditions.expandGroup(1);
		settle();
		assertEquals("法国", texts(conditions, R.id.child_tv).get(0));
		// Child (1, 0) is packed and then turned into a flat position: group 0 at 0, group 1 at 1,
		// its first child at 2.
		conditions.performItemClick(null, conditions.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		settle();
		assertFalse(conditions.isShown());
		// Picking 法国 closes the panel and leaves only the three French wines, which fit on one
		// page, so the next pull only raises the no-more-data toast.
		assertEquals(Arrays.asList("拉菲传奇波尔多红葡萄酒", "木桐嘉棣波尔多红葡萄酒", "酩悦皇室香槟"), wines(top));
		pullUp(top);
		assertEquals("没有可加载的数据", ShadowToast.getTextOfLatestToast());

		// findViewById returns the first match, which is the first row's picture and the first
		// row's recommender avatar below.
		top.findViewById(R.id.top100_image1).performClick();
		assertTrue(shows(follow(top), "拉菲传奇波尔多红葡萄酒"));
		top.findViewById(R.id.top100_info_head_img).performClick();
		assertTrue(shows(follow(top), texts(top.findViewById(R.id.top100_recommend), R.id.top100_info_user_name).get(0)));
	}

	@Test
	public void recycledRowsShowTheirOwnItem() {
		// The knowledge row's view reused for a block: a tap on it is the list's, not the knowledge item's.
		HomePageActivity home = start(HomePageActivity.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.listviewId_for_main_left);
		// The knowledge row's view (position 5) is passed as convertView for block 0, so any click
		// handling left on it would show up here.
		View block = list.getAdapter().getView(0, list.getAdapter().getView(5, null, list), list);
		assertFalse(block.isClickable());
		// performClick returns false when no click listener is set.
		assertFalse(block.performClick());

		// Top 100 with a wine of three recommendations and one of none added after the server's.
		Top100Activity top = start(Top100Activity.class, new Intent());
		// The screen's private adapter field, read by reflection so extra items can be appended.
		Top100Adapter wines = ReflectionHelpers.getField(top, "adapter");
		ReCommBean first = wines.getItem(0), rich = new ReCommBean(), bare = new ReCommBean();
		// rich repeats the first wine's infos to reach three recommendations; bare has none and
		// borrows the second wine's pictures so it has something to show.
		rich.reco_info = new RecoInfoBean[] { first.reco_info[0], first.reco_info[1], first.reco_info[0] };
		bare.pics = wines.getItem(1).pics;
		wines.addItem(Arrays.asList(rich, bare), false);
		int n = wines.getCount();
		// n-2 is rich and n-1 is bare; row starts as the view built for item 0 and is then
		// rebound.
		View row = wines.getView(n - 2, wines.getView(0, null, null), null);
		View more = row.findViewById(R.id.top100_get_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		ViewGroup lines = (ViewGroup) row.findViewById(R.id.top100_recommend);
		// Before the tap only one recommendation line shows; the tap expands it to all three.
		assertEquals(3, lines.getChildCount());
		// Rebinding the same position through the row recycled via item 0 must reset it to a
		// single line.
		wines.getView(n - 2, wines.getView(0, row, null), null);
		assertEquals(1, lines.getChildCount());
		more.performClick();
		assertEquals(3, lines.getChildCount());
		ImageView picture = (ImageView) row.findViewById(R.id.top100_image1);
		Drawable shown = picture.getDrawable();
		// Rebinding to bare must swap the picture and hide the expand control, since bare has no
		// recommendations.
		wines.getView(n - 1, row, null);
		assertNotSame(shown, picture.getDrawable());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void everyHomeIconOpensItsScreen() {
		HomePageActivity home = start(HomePageActivity.class, new Intent());
		// icons and screens are parallel arrays: the icon at index i must open the screen at index
		// i.
		int[] icons = { R.id.main_nearby, R.id.main_saotiaoma, R.id.main_paijiubiao, R.id.main_xuanjiu, R.id.main_zhishi,
				R.id.main_alarm, R.id.main_alcohol };
		List<Class<?>> screens = Arrays.<Class<?>> asList(NearBuyWineActivity.class, ScanBarcodeActivity.class,
				PhotographMarkActivity.class, CategoryWineSelectionActivity.class, WineKnowledgeActivity.class,
				SoberAlarmActivity.class, AlcoholCountActivity.class);
		for (int i = 0; i < icons.length; i++) {
			assertTrue(home.findViewById(icons[i]).performClick());
			Activity screen = follow(home);
			assertEquals(screens.get(i), screen.getClass());
			// The opened screen must not finish itself straight after starting.
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void aKeywordInTheSearchBoxListsTheMatchingWines() {
		HomePageActivity home = start(HomePageActivity.class, new Intent());
		EditText search = (EditText) home.findViewById(R.id.search_editText);
		search.setText("拉菲");
		// Fires the keyboard's search action, as the search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		WineListActivity list = follow(home);
		assertTrue(shows(list, "拉菲传奇波尔多红葡萄酒"));
		assertFalse(shows(list, "木桐嘉棣波尔多红葡萄酒"));
	}

	/** A child of the open filter panel's group. */
	private static void filter(Activity screen, int group, int child) {
		// Same steps as the Top 100 test, with nothing asserted, for reuse on other screens.
		screen.findViewById(R.id.right).performClick();
		settle();
		ExpandableListView conditions = (ExpandableListView) screen.findViewById(R.id.recommend_condition);
		conditions.expandGroup(group);
		conditions.performItemClick(null, conditions.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		settle();
	}

	@Test
	public void pagesGoOnAfterAFailedPageAndStartAgainWithAFilter() {
		// Nine more French wines, each recommended once: 19 wines, 12 of them French
		for (int i = 0; i < 9; i++) {
			// Each copy clones wine row 0 (a French wine) under a new md5id, with a recommendation
			// under a new recoid, taking the total from 10 to 19.
			copy("wines", 0, "md5id", "more" + i);
			copy("recos", 0, "md5id", "more" + i, "recoid", "90" + i);
		}
		Top100Activity top = start(Top100Activity.class, new Intent());
		serverDown(true);
		pullUp(top);
		// The failed pull shows the network toast and leaves the first page of 10 as it was.
		assertEquals("当前网络不可用，请链接网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(10, wines(top).size());
		serverDown(false);
		pullUp(top);
		// The retry loads the page that failed, giving 19, so the failure neither skips nor
		// repeats a page.
		assertEquals(19, wines(top).size());

		MainWineRecommendActivity all = start(MainWineRecommendActivity.class, new Intent());
		pullUp(all);
		assertEquals(19, wines(all).size());
		filter(all, 1, 0); // 法国
		// Choosing a filter starts again from page 1: 10 of the 12 French wines, with the last 2
		// on the next pull.
		assertEquals(10, wines(all).size());
		pullUp(all);
		assertEquals(12, wines(all).size());
	}
}


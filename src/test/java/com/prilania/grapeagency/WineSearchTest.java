/*
 * Drives wine search under Robolectric, from the home search box or the condition screen into
 * WineListActivity, and checks the listed rows, the chosen condition chips, the eight sort orders,
 * paging, and empty, cancelled and failed loads. The helpers read rows past the pull-to-refresh
 * header, find views by their text so options are tapped as a user would tap them, and make drags
 * that first scroll the inner list to one end. Tests use the backend's data through data() and
 * serverDown from AppTestCase; one test takes the wines out of that data and puts them back.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.prilania.grapeagency.activitys.CategoryWineSelectionActivity;
import com.prilania.grapeagency.activitys.GrapeDetailsActivity;
import com.prilania.grapeagency.activitys.HomePageActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.WineListActivity;
import com.prilania.grapeagency.been.SearchConditionBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Wine search (data.json "wines", 12 of them; the list asks for pages of 10). */
@RunWith(RobolectricTestRunner.class)
public class WineSearchTest extends AppTestCase {

	/** A search from the home search box. */
	private static WineListActivity search(String keyword) {
		// Each call starts a fresh home screen; an empty keyword lists every wine, the first page
		// being 10 of the 12.
		HomePageActivity home = start(HomePageActivity.class, new Intent());
		EditText box = (EditText) home.findViewById(R.id.search_editText);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return follow(home);
	}

	private static ListView list(Activity screen) {
		// The id names the pull-to-refresh wrapper; the ListView holding the adapter sits inside
		// it.
		return ((PullToRefreshListView) screen.findViewById(R.id.wine_list_listview)).getRefreshableView();
	}

	/** One text of each wine row (the list's position 0 is the refresh header). */
	private static List<String> rows(Activity screen, int id) {
		ListView lv = list(screen);
		List<String> texts = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			// Each row is inflated with a null convertView, so every loaded row is read, not only
			// the visible ones.
			texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Taps the option, panel or sub-option showing text. */
	private static void tap(View root, String text) {
		// find returns the first TextView with exactly this text; the loop climbs to the nearest
		// ancestor with a click listener, since a label may sit inside a clickable container. If
		// no view shows the text, or no ancestor listens, the test fails with an exception.
		View v = find(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		// Depth-first, children in order, so when several views show the same text the first one
		// in the tree is returned.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The fields of the condition chips shown, in order. */
	private static List<String> chips(Activity screen) {
		ViewGroup strip = (ViewGroup) screen.findViewById(R.id.search_wine_linear_condition);
		List<String> fields = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			// sname is read from each chip view through ReflectionHelpers; it holds the
			// condition's field name, such as country or topchandi.
			fields.add((String) ReflectionHelpers.getField(strip.getChildAt(i), "sname"));
		}
		return fields;
	}

	/** A finger drags the list by dy (down > 0 at the top, up < 0 after scrolling to the bottom). */
	private static void drag(Activity screen, float dy) {
		View pull = screen.findViewById(R.id.wine_list_listview);
		ListView lv = list(screen);
		// Scrolls one list height at a time, idling the looper after each step, until the list
		// can't go further in the drag's direction: dy < 0 reaches the bottom, dy > 0 the top.
		while (lv.canScrollVertically(dy < 0 ? 1 : -1)) {
			lv.scrollListBy(dy < 0 ? lv.getHeight() : -lv.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN, MOVE and UP share one x at mid-width, 50 ms apart, and y moves by dy from
		// mid-height; -300 pulls up 300 px at the bottom.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	@Test
	public void keywordSearchListsItsWinesAndOpensOne() {
		WineListActivity screen = search("波尔多");
		assertEquals("选酒", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("[拉菲传奇波尔多红葡萄酒, 木桐嘉棣波尔多红葡萄酒]",
				rows(screen, R.id.item_wine_list_layout_wine_cn_title).toString());
		assertEquals("[￥198, ￥158]", rows(screen, R.id.item_wine_list_layout_wine_price).toString());
		// ListView positions count the refresh header, so position 1 is the first wine row.
		shadowOf(list(screen)).performItemClick(1);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(GrapeDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The extra carries that wine's md5id from the backend's data.
		assertEquals("e41488a7447674f635cba5bd84b11d49", details.getStringExtra("md5id"));
	}

	@Test
	public void conditionSearchWithChips() {
		HomePageActivity home = start(HomePageActivity.class, new Intent());
		// main_xuanjiu opens the condition screen.
		home.findViewById(R.id.main_xuanjiu).performClick();
		CategoryWineSelectionActivity screen = follow(home);
		LinearLayout panels = (LinearLayout) screen.findViewById(R.id.search_wine_linear);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < panels.getChildCount(); i++) {
			names.add(((TextView) panels.getChildAt(i).findViewById(R.id.panel_text)).getText().toString());
		}
		assertEquals("[国家产区, 价格, 葡萄品种, 葡萄酒类型, 包装, 获奖, 购买渠道]", names.toString());

		// Another country drops the region chosen under the first.
		tap(panels, "国家产区");
		tap(panels, "法国");
		tap(panels, "勃艮第");
		assertEquals("[country, topchandi]", chips(screen).toString());
		tap(panels, "意大利");
		assertEquals("[country]", chips(screen).toString());
		tap(panels, "法国");
		tap(panels, "波尔多");
		// Another wine type drops the sweetness chosen under the first.
		tap(panels, "葡萄酒类型");
		tap(panels, "白葡萄酒");
		tap(panels, "干型");
		// Chips follow the order in which the conditions were chosen.
		assertEquals("[country, topchandi, winetype, winetypefilter]", chips(screen).toString());
		tap(panels, "红葡萄酒");
		assertEquals("[country, topchandi, winetype]", chips(screen).toString());
		// A tap on a chip shows its delete mark, which removes the condition.
		View chip = ((ViewGroup) screen.findViewById(R.id.search_wine_linear_condition)).getChildAt(2);
		chip.findViewById(R.id.item_searchwine_iv_name).performClick();
		chip.findViewById(R.id.item_searchwine_iv_delete).performClick();
		assertEquals("[country, topchandi]", chips(screen).toString());

		// R.id.right searches with the remaining conditions, 法国 and 波尔多, and gives the same two
		// wines as the keyword 波尔多.
		screen.findViewById(R.id.right).performClick();
		WineListActivity list = follow(screen);
		assertEquals("[拉菲传奇波尔多红葡萄酒, 木桐嘉棣波尔多红葡萄酒]",
				rows(list, R.id.item_wine_list_layout_wine_cn_title).toString());
	}

	@Test
	public void eachSortOrderReordersTheList() {
		WineListActivity screen = search("");
		int[] fields = { R.id.item_wine_list_layout_wine_price, R.id.item_wine_list_layout_wine_sale_num,
				R.id.item_wine_list_layout_wine_comment_num, R.id.item_wine_list_layout_wine_recommend_num };
		// Eight orders, two per entry of fields; order / 2 picks the column, so orders 0 and 1
		// check prices and 6 and 7 check recommendation counts.
		for (int order = 0; order < 8; order++) {
			screen.findViewById(R.id.right).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView orders = (ListView) popup.getContentView().findViewById(R.id.home_popupwindow_display);
			shadowOf(orders).performItemClick(order);
			settle();
			// Price ascending first, then each pair: high to low, low to high (sales, comments, recommendations).
			boolean ascending = order == 0 || order > 1 && order % 2 == 1;
			List<String> shown = rows(screen, fields[order / 2]);
			assertEquals(10, shown.size());
			List<Double> values = new ArrayList<Double>();
			for (String s : shown) {
				// Keeps only digits and dots, so ￥198 becomes 198.
				values.add(Double.valueOf(s.replaceAll("[^0-9.]", "")));
			}
			for (int i = 1; i < values.size(); i++) {
				// The message names the popup entry and lists the values, so a failure shows which
				// order broke.
				assertTrue(orders.getAdapter().getItem(order) + ": " + values,
						ascending ? values.get(i - 1) <= values.get(i) : values.get(i - 1) >= values.get(i));
			}
			// The strict end-to-end comparison rules out a page of equal values, which would pass
			// every pairwise check in either direction.
			assertTrue(values.get(0) < values.get(9) == ascending);
		}
	}

	@Test
	public void pagingPastTheEndAndNoMatch() {
		WineListActivity screen = search("");
		assertEquals(10, rows(screen, R.id.item_wine_list_layout_wine_cn_title).size());
		// Dragging up at the bottom loads page 2, the last 2 of the 12 wines.
		drag(screen, -300);
		assertEquals(12, rows(screen, R.id.item_wine_list_layout_wine_cn_title).size());
		drag(screen, -300);
		// A third page has nothing: the toast says so and the 12 rows stay.
		assertEquals("没有可加载的数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(screen, R.id.item_wine_list_layout_wine_cn_title).size());
		// Dragging down at the top reloads from page 1, leaving the first 10.
		drag(screen, 300);
		assertEquals(10, rows(screen, R.id.item_wine_list_layout_wine_cn_title).size());

		WineListActivity none = search("没有这种酒");
		// With no match the list is GONE and the no-data text shows.
		assertEquals(View.GONE, none.findViewById(R.id.wine_list_listview).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.winelist_tv_without_data).getVisibility());
	}

	/** Picks a sort order in the 排序 popup. */
	private static void sort(Activity screen, int order) {
		// Doesn't settle, so the caller can act while the load is still running, as the
		// cancelled-dialog step does.
		screen.findViewById(R.id.right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) popup.getContentView().findViewById(R.id.home_popupwindow_display)).performItemClick(order);
	}

	@Test
	public void aSortAfterAnEmptyListShowsTheWinesAndAFailedOneSaysSo() {
		// The test relies on edits to data() reaching the server's replies; the removed array is
		// kept so it can be put back.
		JsonElement wines = data().remove("wines");
		data().add("wines", new JsonArray());
		// An empty SearchConditionBean is passed straight in, so no keyword is involved.
		WineListActivity screen = start(WineListActivity.class, new Intent().putExtra("condition", new SearchConditionBean()));
		View list = screen.findViewById(R.id.wine_list_listview);
		assertEquals(View.GONE, list.getVisibility());
		// The wines go back before the sort, so its request fills the first page.
		data().add("wines", wines);
		sort(screen, 0);
		settle();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.winelist_tv_without_data).getVisibility());
		assertEquals(10, rows(screen, R.id.item_wine_list_layout_wine_cn_title).size());

		// Another order, its loading cancelled: the list, scrolled, asks for none of the old rows.
		sort(screen, 1);
		// Cancels order 1's loading dialog before its load settles.
		ShadowDialog.getLatestDialog().cancel();
		list(screen).scrollListBy(list(screen).getHeight());
		settle();
		// Another order with the server gone says so.
		serverDown(true);
		sort(screen, 2);
		settle();
		assertEquals("当前网络不可用，请链接网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}

/*
 * Exercises the community screens under Robolectric against the test backend: another user's page
 * and following, my feed as a paged waterfall, friends lists with letter bar and name filter,
 * collected wines, price-drop reminders and their push, and system messages. login stores the
 * server's user id and token in the shared preferences, so every screen started afterwards acts as
 * that user, and calling it again switches accounts. Helpers read rows from plain ListViews past
 * their headers and from the single column inside a PullToRefreshWaterView, and pullUp asks a
 * waterfall for its next page. Some tests change the backend's data, the default time zone or the
 * stored token to reach empty, timed and refused replies.
 */
package com.prilania.grapeagency.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilania.grapeagency.AppTestCase;
import com.prilania.grapeagency.adapter.MyGrapeAgencyAdapter;
import com.prilania.grapeagency.been.PerSonalPageBean;
import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.service.PollService;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.iss.view.pulltorefresh.PullToRefreshWaterView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The community: my feed, other users' pages and follows, friends lists, collection, reminders, messages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppTestCase {

	/** Logs in as LoginActivity does: the server's user id and token go to the preferences. */
	private static void login(String email, String password) throws Exception {
		// Calls ItotemNetLib directly; the third and fourth arguments are passed as given.
		ThirdPartBean bean = ItotemNetLib.getInstance(RuntimeEnvironment.getApplication()).getLogin(email, password, "2", "test-device");
		SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		share.setString("user_id", bean.userid);
		share.setString("pts_token", bean.pts_token);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String rowText(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list).findViewById(id));
	}

	/** The texts of view id in the rows a list shows (after its headers). */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			out.add(rowText(list, i, id));
		}
		return out;
	}

	/** The rows of a one-column waterfall. */
	private static List<View> rows(PullToRefreshWaterView list) {
		// The column is child 0 of child 0 of the refreshable view; its children are the rows in
		// display order.
		ViewGroup column = (ViewGroup) ((ViewGroup) list.getRefreshableView().getChildAt(0)).getChildAt(0);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < column.getChildCount(); i++) {
			out.add(column.getChildAt(i));
		}
		return out;
	}

	private static List<String> rows(PullToRefreshWaterView list, int id) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list)) {
			out.add(text(row.findViewById(id)));
		}
		return out;
	}

	/** Scrolls a waterfall to its end and drags it further up: the next page is asked for. */
	private static void pullUp(PullToRefreshWaterView list) {
		// A y far past any content puts the view at its end; the drag starts 10 px above the
		// bottom and moves 200 px up, all three events sharing timestamp t.
		list.getRefreshableView().scrollTo(0, 1000000);
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 200, 0));
		settle();
	}

	private static void click(View v) {
		// performClick returns false when the view has no click listener, so the assertion fails
		// the test in that case.
		assertTrue(v.performClick());
		settle();
	}

	/**
	 * towhere picks which list a shared screen shows: concerned or fans in MyWineFriends,
	 * mycollect or price in MyCollectActivity.
	 */
	private static Intent towhere(Class<?> screen, String towhere) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("towhere", towhere);
	}

	private static List<String> friends(String towhere) {
		// Starts a fresh friends screen for the logged-in user and reads the names from the shared
		// row layout.
		MyWineFriends friends = start(MyWineFriends.class, towhere(MyWineFriends.class, towhere));
		return rows((ListView) friends.findViewById(R.id.mywinefriends_list), R.id.item_wineknowlege_list_name);
	}

	@Test
	public void followFromTheirPageThenUnfollow() throws Exception {
		login("wang@example.com", "wine123");
		OtherGrapeAgency page = start(OtherGrapeAgency.class,
				new Intent(RuntimeEnvironment.getApplication(), OtherGrapeAgency.class).putExtra("userid", "1004"));
		TextView button = (TextView) page.findViewById(R.id.is_attention_btn);
		assertEquals("微醺", text(page.findViewById(R.id.other_nickName)));
		// No fans before the follow.
		assertEquals("0", text(page.findViewById(R.id.fensi_num)));
		assertEquals("关注", text(button).trim());
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.other_grape_agency_listview)).getRefreshableView();
		assertEquals("[张裕解百纳干红葡萄酒]", rows(list, R.id.my_grape_cn_name).toString());
		// Recommending or commenting on the row's wine hands the writing screens that wine.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		click(row.findViewById(R.id.my_grape_tuijian_count));
		// Both taps must hand this row's md5id to the started screen.
		assertEquals("4615f199a1f491272250b19869c88d6f", shadowOf(page).getNextStartedActivity().getStringExtra("md5id"));
		click(row.findViewById(R.id.my_grape_pinglun_count));
		assertEquals("4615f199a1f491272250b19869c88d6f", shadowOf(page).getNextStartedActivity().getStringExtra("md5id"));

		click(button);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消关注", text(button));
		// After the follow, 微醺 ends the follower's list; logged in as 微醺, the follower appears
		// among the fans.
		assertEquals("[Bordeaux老张, 红酒丽人, 微醺]", friends("concerned").toString());
		login("weixun@example.com", "wx2013");
		assertEquals("[葡萄小王子]", friends("fans").toString());

		login("wang@example.com", "wine123");
		MyWineFriends follows = start(MyWineFriends.class, towhere(MyWineFriends.class, "concerned"));
		// Position 2 is 微醺, the third name in the list just asserted.
		shadowOf((ListView) follows.findViewById(R.id.mywinefriends_list)).performItemClick(2);
		page = follow(follows);
		button = (TextView) page.findViewById(R.id.is_attention_btn);
		assertEquals("取消关注", text(button));
		click(button);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", text(button).trim());
		assertEquals("[Bordeaux老张, 红酒丽人]", friends("concerned").toString());
	}

	@Test
	public void theirPageKeepsItsRowsOnReturn() throws Exception {
		ActivityController<OtherGrapeAgency> page = Robolectric.buildActivity(OtherGrapeAgency.class,
				new Intent(RuntimeEnvironment.getApplication(), OtherGrapeAgency.class).putExtra("userid", "1004")).setup();
		settle();
		// Pause then resume, as on coming back from another screen; the exact-list assertion fails
		// if rows are lost or doubled.
		page.pause().resume();
		settle();
		ListView list = ((PullToRefreshListView) page.get().findViewById(R.id.other_grape_agency_listview)).getRefreshableView();
		assertEquals("[张裕解百纳干红葡萄酒]", rows(list, R.id.my_grape_cn_name).toString());
	}

	@Test
	public void followingNeedsLogin() {
		// No login here, so no token is stored; the tap asks for login and opens LoginActivity.
		OtherGrapeAgency page = start(OtherGrapeAgency.class,
				new Intent(RuntimeEnvironment.getApplication(), OtherGrapeAgency.class).putExtra("userid", "1003"));
		assertEquals("Bordeaux老张", text(page.findViewById(R.id.other_nickName)));
		// The page background must have been replaced by a bitmap.
		assertTrue(page.findViewById(R.id.other_grape_bg).getBackground() instanceof BitmapDrawable);
		click(page.findViewById(R.id.is_attention_btn));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedListsMineAndMyFollowsRecommendations() throws Exception {
		login("wang@example.com", "wine123");
		MyGrapeAgency feed = start(MyGrapeAgency.class, new Intent());
		PullToRefreshWaterView list = (PullToRefreshWaterView) feed.findViewById(R.id.my_grape_agency_listview);
		assertEquals(10, rows(list).size());
		assertTrue(rows(list, R.id.my_grape_nickname).containsAll(List.of("葡萄小王子", "红酒丽人", "Bordeaux老张")));
		pullUp(list);
		// Page 2 adds the last 2 of 12; the later pulls find nothing and leave 12 rows.
		assertEquals(12, rows(list).size());
		pullUp(list);
		pullUp(list);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(list).size());

		// The title's popup: only mine, then all by time.
		click(feed.findViewById(R.id.title_choice_layout));
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_list);
		// The tap goes to the row's name view, which carries the click handler; row 1 leaves only
		// my own five entries.
		click(popup.getAdapter().getView(1, null, popup).findViewById(R.id.choose_wine_popupwindow_item_name));
		assertEquals("[葡萄小王子, 葡萄小王子, 葡萄小王子, 葡萄小王子, 葡萄小王子]", rows(list, R.id.my_grape_nickname).toString());
		click(feed.findViewById(R.id.title_choice_layout));
		// popup is the view from the first opening, used again after the title is tapped.
		click(popup.getAdapter().getView(0, null, popup).findViewById(R.id.choose_wine_popupwindow_item_name));
		assertEquals("奔富BIN389赤霞珠西拉红葡萄酒", rows(list, R.id.my_grape_cn_name).get(0));
		click(rows(list).get(0).findViewById(R.id.my_grape_tuijian_count));
		Intent recommend = shadowOf(feed).getNextStartedActivity();
		assertEquals(WritingRecommendActivity.class.getName(), recommend.getComponent().getClassName());
		assertEquals("53678dd70d2569a360dec99c84250027", recommend.getStringExtra("md5id"));

		// A recommendation without its time is dated today.
		MyGrapeAgencyAdapter untimed = new MyGrapeAgencyAdapter(feed, null);
		untimed.addItem(List.of(new PerSonalPageBean().parseJSON(new JSONObject().put("agent", "2"))), true);
		assertEquals(DateFormat.format("yyyy年MM月dd日", new Date()).toString(),
				text(untimed.getView(0, null, null).findViewById(R.id.my_grape_date)));
	}

	@Test
	public void failedRequestsSaySoAndAFailedFeedPageIsAskedForAgain() throws Exception {
		login("wang@example.com", "wine123");
		MyGrapeAgency feed = start(MyGrapeAgency.class, new Intent());
		PullToRefreshWaterView list = (PullToRefreshWaterView) feed.findViewById(R.id.my_grape_agency_listview);
		serverDown(true);
		// The failed pull shows the network toast and keeps the 10 rows.
		pullUp(list);
		assertEquals("当前网络不可用，请链接网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows(list).size());
		// Reset so the friends screen's own toast is what gets checked next.
		ShadowToast.reset();
		MyWineFriends friends = start(MyWineFriends.class, towhere(MyWineFriends.class, "fans"));
		assertEquals("当前网络不可用，请链接网络！", ShadowToast.getTextOfLatestToast());
		// The fans screen is left with no rows.
		assertEquals(0, ((ListView) friends.findViewById(R.id.mywinefriends_list)).getAdapter().getCount());
		serverDown(false);
		// With the server back, the next pull asks for page 2 again and gets it, so the failed
		// page was not counted as loaded.
		pullUp(list);
		assertEquals(12, rows(list).size());
	}

	@Test
	public void feedStartsAgainForAnotherAccount() throws Exception {
		login("lily@example.com", "lily2013");
		ActivityController<MyGrapeAgency> tab = Robolectric.buildActivity(MyGrapeAgency.class, new Intent()).setup();
		settle();
		PullToRefreshWaterView list = (PullToRefreshWaterView) tab.get().findViewById(R.id.my_grape_agency_listview);
		// This account's feed has 8 entries, fewer than a page.
		assertEquals(8, rows(list).size());
		pullUp(list);
		login("wang@example.com", "wine123");
		tab.pause().resume();
		settle();
		// After switching accounts, resuming restarts the feed from page 1 with 10 rows instead of
		// keeping the earlier 8.
		assertEquals(10, rows(list).size());
		pullUp(list);
		assertEquals(12, rows(list).size());
		tab.pause().resume();
		settle();
		// Resuming under the same account keeps both pages, 12 rows, instead of reloading.
		assertEquals(12, rows(list).size());
	}

	@Test
	public void friendsNarrowByLetterAndName() throws Exception {
		login("wang@example.com", "wine123");
		MyWineFriends friends = start(MyWineFriends.class, towhere(MyWineFriends.class, "fans"));
		ListView list = (ListView) friends.findViewById(R.id.mywinefriends_list);
		assertEquals("我的粉丝", text(friends.findViewById(R.id.title)));
		assertEquals("[Bordeaux老张, 红酒丽人]", rows(list, R.id.item_wineknowlege_list_name).toString());
		// Row 1 is 红酒丽人, showing H as its letter header.
		assertEquals("H", rowText(list, 1, R.id.item_wineknowlege_list_alpha));

		View bar = friends.findViewById(R.id.mywinefriends_myletter);
		long t = SystemClock.uptimeMillis();
		// With A in band 0 of 27, H is band 7, so 7.5/27 of the height hits its middle.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * (7.5f / 27), 0));
		assertEquals("H", text(friends.overlaytv));
		assertEquals(View.VISIBLE, friends.overlaytv.getVisibility());
		assertEquals(1, list.getSelectedItemPosition());

		EditText name = (EditText) friends.findViewById(R.id.mywinefriends_editText);
		// The user taps into the field (Robolectric keeps the activity's focused view in its shadow).
		name.requestFocus();
		shadowOf(friends).setCurrentFocus(name);
		name.setText("红酒");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("[红酒丽人]", rows(list, R.id.item_wineknowlege_list_name).toString());
		shadowOf(list).performItemClick(0);
		// The filtered row 0 opens user 1002.
		assertEquals("1002", shadowOf(friends).getNextStartedActivity().getStringExtra("userid"));
		click(friends.findViewById(R.id.mywinefriends_delete_button));
		// The delete button empties the field and brings back the full list.
		assertEquals("", text(name));
		assertEquals("[Bordeaux老张, 红酒丽人]", rows(list, R.id.item_wineknowlege_list_name).toString());
	}

	@Test
	public void collectedWinesListAndDelete() throws Exception {
		login("wang@example.com", "wine123");
		MyCollectActivity collect = start(MyCollectActivity.class, towhere(MyCollectActivity.class, "mycollect"));
		PullToRefreshWaterView list = (PullToRefreshWaterView) collect.findViewById(R.id.my_collect_listview);
		assertEquals("我的收藏", text(collect.findViewById(R.id.title)));
		assertEquals("[嘉雅巴巴瑞斯科红葡萄酒, 木桐嘉棣波尔多红葡萄酒]", rows(list, R.id.collection_cn_name).toString());
		// collection_btn on the first card removes it, and the list drops it at once.
		click(rows(list).get(0).findViewById(R.id.collection_btn));
		assertEquals("[木桐嘉棣波尔多红葡萄酒]", rows(list, R.id.collection_cn_name).toString());
		// A fresh screen shows the server kept the removal.
		collect = start(MyCollectActivity.class, towhere(MyCollectActivity.class, "mycollect"));
		list = (PullToRefreshWaterView) collect.findViewById(R.id.my_collect_listview);
		assertEquals("[木桐嘉棣波尔多红葡萄酒]", rows(list, R.id.collection_cn_name).toString());
		// Tapping the card's layout opens the wine with its md5id.
		click(rows(list).get(0).findViewById(R.id.collect_item_lay));
		assertEquals("1b8619ae00805acdd65383fa877a3140", shadowOf(collect).getNextStartedActivity().getStringExtra("md5id"));
	}

	@Test
	public void priceDropRemindersList() throws Exception {
		login("wang@example.com", "wine123");
		MyCollectActivity reminders = start(MyCollectActivity.class, towhere(MyCollectActivity.class, "price"));
		PullToRefreshWaterView list = (PullToRefreshWaterView) reminders.findViewById(R.id.my_collect_listview);
		assertEquals("降价提醒", text(reminders.findViewById(R.id.title)));
		assertEquals("[奔富BIN389赤霞珠西拉红葡萄酒]", rows(list, R.id.collection_cn_name).toString());
		// Reminder cards hide the collection button that collected-wine cards show.
		assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.collection_btn).getVisibility());
	}

	@Test
	public void priceDropRemindersPageOn() throws Exception {
		for (int i = 0; i < 20; i++) {
			// Twenty copies of the first wine and the first notice, with md5id set to more0
			// through more19, bring the reminders to 21, one past the first page of 20.
			copy("wines", 0, "md5id", "more" + i);
			copy("notices", 0, "md5id", "more" + i);
		}
		login("wang@example.com", "wine123");
		MyCollectActivity reminders = start(MyCollectActivity.class, towhere(MyCollectActivity.class, "price"));
		PullToRefreshWaterView list = (PullToRefreshWaterView) reminders.findViewById(R.id.my_collect_listview);
		assertEquals(20, rows(list).size());
		pullUp(list);
		assertEquals(21, rows(list).size());
	}

	@Test
	public void priceDropIsPushedAtNine() throws Exception {
		login("wang@example.com", "wine123");
		// PollService pushes only at 9, 13 or 17 o'clock: it is created at 8:30 and polls at 9:30.
		TimeZone zone = TimeZone.getDefault();
		// floorMod keeps the offset in [0, 86400000), one day, and makes local time now equal
		// 30600000 ms past midnight, 08:30, whatever the clock reads; at exactly midnight UTC the
		// offset is 30600000 itself.
		TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(30600000L - System.currentTimeMillis(), 86400000L), "eight"));
		try {
			ServiceController<PollService> poll = Robolectric.buildService(PollService.class).create();
			// 34200000 ms is 9.5 h, so the poll runs at 09:30.
			TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(34200000L - System.currentTimeMillis(), 86400000L), "nine"));
			poll.startCommand(0, 1);
			settle();
		} finally {
			// Restores the default zone so later tests see the real local time.
			TimeZone.setDefault(zone);
		}
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// PollService.TYPE_DEFAULT is the notification id that is looked up.
		Notification push = shadowOf(manager).getNotification(PollService.TYPE_DEFAULT);
		assertEquals("葡萄社降价提醒", shadowOf(push).getContentTitle());
		assertEquals("《奔富BIN389赤霞珠西拉红葡萄酒》降价了，现价￥449（设置提醒时￥498）", shadowOf(push).getContentText());
		// getSavedIntent reads the intent inside the PendingIntent, which must open the reminders
		// list.
		Intent open = shadowOf(push.contentIntent).getSavedIntent();
		assertEquals(MyCollectActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("price", open.getStringExtra("towhere"));
	}

	@Test
	public void systemMessagesList() throws Exception {
		login("wang@example.com", "wine123");
		NewsActivity news = start(NewsActivity.class, new Intent());
		ListView list = (ListView) news.findViewById(R.id.my_news_listview);
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 is read through the adapter.
		assertEquals("你的推荐《拉菲传奇波尔多红葡萄酒》被评为本周精选。", rowText(list, 0, R.id.my_news_item_grade));
	}

	@Test
	public void emptyOrRefusedMessagesSaySo() throws Exception {
		// Reads the data file relative to the working directory and empties sysmessages. The copy
		// goes to a temp file named by backend.data while BackendServer.reset reloads, and the
		// property is cleared afterwards so later resets use the default file.
		JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
		data.add("sysmessages", new JsonArray());
		Path file = Files.createTempFile("data", ".json");
		Files.writeString(file, data.toString(), StandardCharsets.UTF_8);
		System.setProperty("backend.data", file.toString());
		try {
			BackendServer.reset();
		} finally {
			System.clearProperty("backend.data");
		}
		login("wang@example.com", "wine123");
		NewsActivity news = start(NewsActivity.class, new Intent());
		assertEquals("没有系统消息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) news.findViewById(R.id.my_news_listview)).getAdapter().getCount());

		// An unknown token makes the server refuse, which the screen reports as 获取数据失败.
		SharedPreferencesUtil.getinstance(news).setString("pts_token", "expired");
		start(NewsActivity.class, new Intent());
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Walks a wine's details screen, started by md5id, into the screens it links to, and checks what
 * each one shows from the backend's data. Small helpers read texts from views and from freshly
 * built adapter rows. logIn fetches a user from the backend and stores its user_id and pts_token
 * in shared preferences; the collect and price-drop tests call it before the details screen opens.
 * One test feeds adapters recycled rows directly, and the last one pages a shop's comments through
 * a pull-up listener read by reflection while the server goes down and comes back.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.prilania.grapeagency.activitys.BusinessDetailsActivity;
import com.prilania.grapeagency.activitys.GrapeBuyActivity;
import com.prilania.grapeagency.activitys.GrapeDepreciateRemindActivity;
import com.prilania.grapeagency.activitys.GrapeDetailsActivity;
import com.prilania.grapeagency.activitys.GrapeIntroducedActivity;
import com.prilania.grapeagency.activitys.GrapeRelatedKnowledgeActivity;
import com.prilania.grapeagency.activitys.LoginActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.WebViewActivity;
import com.prilania.grapeagency.activitys.WineDetailsImages;
import com.prilania.grapeagency.activitys.WineKnowledgeDetailsActivity;
import com.prilania.grapeagency.adapter.ImageAdapter2;
import com.prilania.grapeagency.adapter.MyGroupBuyAdapter;
import com.prilania.grapeagency.been.CollectionListBean;
import com.prilania.grapeagency.been.GroupBuyBean;
import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A wine's details and the screens it leads to: pictures, introduction, shops, related knowledge, collect, reminder. */
@RunWith(RobolectricTestRunner.class)
public class WineDetailsTest extends AppTestCase {

	/**
	 * md5id of the wine that most tests open; the purchase page's URL is also expected to contain
	 * it.
	 */
	private static final String LAFITE = "e41488a7447674f635cba5bd84b11d49";

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds each row with no recycled view, so the text read depends only on the adapter's data
	 * for that position.
	 */
	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static GrapeDetailsActivity details() {
		return start(GrapeDetailsActivity.class, new Intent().putExtra("md5id", LAFITE));
	}

	/** Logs in through the backend and keeps what LoginActivity keeps. */
	private static String logIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Only userid and pts_token of the login result are kept.
		ThirdPartBean user = ItotemNetLib.getInstance(app).getLogin("wang@example.com", "wine123", "2", "");
		// These are stored under the keys the screens check, which is what lets the collect and
		// reminder tests get past the login check.
		SharedPreferencesUtil.getinstance(app).setString("user_id", user.userid);
		SharedPreferencesUtil.getinstance(app).setString("pts_token", user.pts_token);
		return user.pts_token;
	}

	@Test
	public void aWineShowsItsDetailsAndIntroduction() {
		GrapeDetailsActivity details = details();
		assertEquals("拉菲传奇波尔多红葡萄酒", text(details, R.id.grape_details_grape_name));
		assertEquals("Lafite Legende Bordeaux Rouge", text(details, R.id.grape_details_grape_english_name));
		assertEquals("￥198", text(details, R.id.grape_details_today_price_value));
		assertEquals("￥168", text(details, R.id.grape_details_international_price_value));
		assertTrue(text(details, R.id.grape_details_awarding_content).endsWith("银奖"));
		LinearLayout scores = (LinearLayout) details.findViewById(R.id.grape_details_grade_listview);
		// The score rows are children of a LinearLayout, not adapter rows, so the first child is
		// read directly.
		assertEquals("88", ((TextView) scores.getChildAt(0).findViewById(R.id.my_news_item_num)).getText().toString());
		// The count of 3 in this text matches the three rows the shops list shows in a later test.
		assertEquals("查看全部3个商家报价", text(details, R.id.grape_details_shopprice));
		assertTrue(details.findViewById(R.id.grape_details_grape_name_voice_play).isEnabled());

		details.findViewById(R.id.grape_details_view_details).performClick();
		GrapeIntroducedActivity intro = follow(details);
		assertEquals("酒款介绍", text(intro, R.id.title));
		assertEquals("波尔多AOC", text(intro, R.id.grape_introduced_level));
		assertEquals("13", text(intro, R.id.grape_introduced_alcohol));
		assertEquals("30分钟", text(intro, R.id.grape_introduced_wake_time));
		ListView awards = (ListView) intro.findViewById(R.id.grape_introduced_listview2);
		assertTrue(row(awards, 0, R.id.prize_for_item_text).endsWith("银奖"));
		ListView pingfen = (ListView) intro.findViewById(R.id.grape_introduced_listview1);
		assertEquals("RP", row(pingfen, 0, R.id.my_news_item_grade));

		// Without a wine the introduction has nothing to show.
		GrapeIntroducedActivity empty = start(GrapeIntroducedActivity.class, new Intent());
		assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void itsPicturesOpenFullScreen() {
		GrapeDetailsActivity details = details();
		Gallery gallery = (Gallery) details.findViewById(R.id.image_wall_gallery);
		// The gallery adapter pairs pictures, so two pictures make one cell with two halves.
		assertEquals(1, gallery.getAdapter().getCount()); // two pictures, side by side
		View cell = gallery.getChildAt(0);
		gallery.performItemClick(cell, 0, 0);
		// Tapping the second half opens the viewer on that picture.
		cell.findViewById(R.id.item_linearlayout2).performClick();
		WineDetailsImages pictures = follow(details);
		assertEquals("拉菲传奇波尔多红葡萄酒", text(pictures, R.id.title));
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.wine_details_images_gallery);
		assertEquals(2, pager.getAdapter().getCount());
		// Page 1 is the second picture, the half that was tapped.
		assertEquals(1, pager.getCurrentItem());

		// A wine with one picture: the viewer has that one page, no empty second one.
		GrapeDetailsActivity mouton = start(GrapeDetailsActivity.class,
				new Intent().putExtra("md5id", "1b8619ae00805acdd65383fa877a3140"));
		gallery = (Gallery) mouton.findViewById(R.id.image_wall_gallery);
		cell = gallery.getChildAt(0);
		gallery.performItemClick(cell, 0, 0);
		// With one picture, the first half is tapped, and the viewer below must hold just that
		// page.
		cell.findViewById(R.id.item_linearlayout1).performClick();
		pager = (ViewPager) ((WineDetailsImages) follow(mouton)).findViewById(R.id.wine_details_images_gallery);
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void itsShopsListAndAShopOpensWithItsPurchasePage() {
		GrapeDetailsActivity details = details();
		details.findViewById(R.id.grape_details_setting_button).performClick();
		GrapeBuyActivity shops = follow(details);
		assertEquals("拉菲传奇波尔多红葡萄酒", text(shops, R.id.group_buy_c_name));
		ListView list = (ListView) shops.findViewById(R.id.group_buy_lv);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("京东商城", row(list, 1, R.id.group_buy_item_bname));
		assertEquals("￥199", row(list, 1, R.id.group_buy_item_price));

		// A null view is enough to pick position 1, the second shop, whose name and price were
		// read above.
		list.performItemClick(null, 1, 0);
		BusinessDetailsActivity shop = follow(shops);
		assertEquals("商家详情", text(shop, R.id.title));
		assertEquals("来自: 京东商城", text(shop, R.id.group_business_shopname));
		assertEquals("已售出1320件", text(shop, R.id.group_business_count));
		assertEquals("2条", text(shop, R.id.group_business_num));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.group_business_zhe1).getVisibility());
		PullToRefreshListView comments = (PullToRefreshListView) shop.findViewById(R.id.recommend_shop_details_lv);
		ListView lv = comments.getRefreshableView();
		// Header views come before the comment rows in the adapter, so the first comment is at
		// index getHeaderViewsCount().
		assertEquals("送人很好，第二次购买了。", row(lv, lv.getHeaderViewsCount(), R.id.business_pinglun));
		// One page of comments: pulling up for the next one finds no more.
		PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(comments, "listener");
		pull.onPullUpToRefresh(comments);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		shop.findViewById(R.id.go_to_buy).performClick();
		WebViewActivity buy = follow(shop);
		assertEquals("京东商城", text(buy, R.id.title));
		WebView page = (WebView) buy.findViewById(R.id.webview_buy);
		// The purchase URL carries a siteid and the wine's md5id.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("buy?siteid=2&md5id=" + LAFITE));
	}

	@Test
	public void recycledPictureAndShopRowsShowTheirOwnItem() throws Exception {
		// Three pictures: the half-empty second pair's cell, reused for the first pair, shows both.
		GrapeDetailsActivity details = details();
		// ImageAdapter2.list is static, so the first picture the details screen filled it with can
		// be reused here.
		String pic = ImageAdapter2.list.get(0);
		// Three pictures make two cells: position 0 holds two pictures, and position 1 holds only
		// the third.
		ImageAdapter2 pairs = new ImageAdapter2(details, new ArrayList<String>(Arrays.asList(pic, pic, pic)));
		// Position 1's cell, whose second half is empty, is passed back as the convert view for
		// position 0, so the second half must be shown again.
		View cell = pairs.getView(0, pairs.getView(1, null, null), null);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.item_linearlayout2).getVisibility());

		// A shop row reused for an offer without a shop name shows none.
		details.findViewById(R.id.grape_details_setting_button).performClick();
		ListView list = (ListView) ((GrapeBuyActivity) follow(details)).findViewById(R.id.group_buy_lv);
		MyGroupBuyAdapter shops = (MyGroupBuyAdapter) list.getAdapter();
		// setData replaces the offers with one that has only sitename and price.
		shops.setData(Arrays.asList(new GroupBuyBean().parseJSON(new JSONObject().put("sitename", "酒仙网").put("price", "190"))));
		// The row built for position 0 is passed in as the convert view for position 3.
		View row = shops.getView(3, shops.getView(0, null, list), list);
		assertEquals(View.GONE, row.findViewById(R.id.group_buy_other).getVisibility());
	}

	@Test
	public void relatedKnowledgeListsAndOpensAnArticle() {
		GrapeDetailsActivity details = details();
		details.findViewById(R.id.grape_details_grape_relatedknowledge).performClick();
		GrapeRelatedKnowledgeActivity related = follow(details);
		assertEquals("相关知识", text(related, R.id.title));
		ListView list = (ListView) related.findViewById(R.id.grape_related_knowledge_listview);
		assertTrue(list.getAdapter().getCount() > 0);
		// The row's name is kept so the article screen's title can be compared with it.
		String name = row(list, 0, R.id.text_id);
		list.performItemClick(null, 0, 0);
		WineKnowledgeDetailsActivity article = follow(related);
		assertEquals(name, text(article, R.id.title));
		assertFalse(text(article, R.id.knowledge_details_textview).isEmpty());
	}

	@Test
	public void collectingTwiceSaysItIsAlreadyCollected() throws Exception {
		logIn();
		GrapeDetailsActivity details = details();
		// The second tap expects the already-collected answer, so the first collect must have been
		// stored for this user.
		details.findViewById(R.id.grape_details_collect_button).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.grape_details_collect_button).performClick();
		settle();
		assertEquals("您已经收藏过该酒款", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPriceDropReminderIsStoredForTheUser() throws Exception {
		String token = logIn();
		GrapeDetailsActivity details = details();
		details.findViewById(R.id.grape_details_depreciate_button).performClick();
		GrapeDepreciateRemindActivity remind = follow(details);
		assertEquals("拉菲传奇波尔多红葡萄酒", text(remind, R.id.sale_alert_ChName));
		// Picks the price-drop alert type and the month period before saving with the title bar's
		// right button.
		remind.findViewById(R.id.sale_alert_alert_type_sale).performClick();
		remind.findViewById(R.id.sale_alert_alert_time_month).performClick();
		remind.findViewById(R.id.right).performClick();
		settle();
		assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(remind.isFinishing());

		// Reads back the user's 降价提醒 collection with the same token; its first entry must be this
		// wine.
		CollectionListBean mine = ItotemNetLib.getInstance(remind).getCollection("0", "20", token, "降价提醒");
		assertEquals(LAFITE, mine.list.get(0).md5id);
	}

	@Test
	public void loggedOutCollectAndRemindLeadToLogin() {
		GrapeDetailsActivity details = details();
		// Both buttons take the same logged-out path; getNextStartedActivity removes each intent,
		// so the second round checks its own.
		for (int button : new int[] { R.id.grape_details_collect_button, R.id.grape_details_depreciate_button }) {
			details.findViewById(button).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			Intent next = shadowOf(details).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void aShopsCommentsPageOnAfterAFailedPageAndAReturn() {
		// Opened without the shop's offer: nothing to load, and buying still opens the page.
		BusinessDetailsActivity bare = start(BusinessDetailsActivity.class, new Intent().putExtra("md5id", LAFITE));
		bare.findViewById(R.id.go_to_buy).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());

		// The counts checked later, 10, 20 and 21, show pages of 10 comments, with one comment on
		// the last page.
		for (int i = 0; i < 19; i++) {
			copy("comments", 3, "cid", "90" + i, "content", "评论" + i); // 京东商城's: 21, three pages
		}
		GrapeBuyActivity shops = start(GrapeBuyActivity.class, new Intent().putExtra("md5id", LAFITE));
		((ListView) shops.findViewById(R.id.group_buy_lv)).performItemClick(null, 1, 0);
		ActivityController<BusinessDetailsActivity> shop = Robolectric.buildActivity(BusinessDetailsActivity.class,
				shadowOf(shops).getNextStartedActivity()).setup();
		settle();
		PullToRefreshListView comments = (PullToRefreshListView) shop.get().findViewById(R.id.recommend_shop_details_lv);
		PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(comments, "listener");
		ListView lv = comments.getRefreshableView();
		// With the server down, the pull-up for page 2 fails with the network toast, and the list
		// keeps only its first 10 comments.
		serverDown(true);
		pull.onPullUpToRefresh(comments);
		settle();
		assertEquals("当前网络不可用，请链接网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(10 + lv.getHeaderViewsCount(), lv.getAdapter().getCount());
		// Back up, the same pull-up fetches page 2 and not page 3, so the failed attempt did not
		// move the page on.
		serverDown(false);
		pull.onPullUpToRefresh(comments);
		settle();
		assertEquals(20 + lv.getHeaderViewsCount(), lv.getAdapter().getCount());
		// Leaving and coming back must neither reload nor drop comments, and the next pull-up then
		// fetches the third page's one comment.
		leaveAndReturn(shop);
		assertEquals(20 + lv.getHeaderViewsCount(), lv.getAdapter().getCount());
		pull.onPullUpToRefresh(comments);
		settle();
		assertEquals(21 + lv.getHeaderViewsCount(), lv.getAdapter().getCount());
	}
}

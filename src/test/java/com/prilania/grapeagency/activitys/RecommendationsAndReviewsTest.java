/*
 * Robolectric tests for a wine's recommendation and review lists and for the screens that write a
 * comment or a recommendation. login puts a server token and user id in the prefs, and wine builds
 * the intent each screen reads, with the title extras under that screen's own keys. The texts,
 * rows and row helpers flatten list rows into "|"-joined strings so whole rows can be compared.
 * pullUp calls the list's pull-up listener by reflection, and filter picks a panel row by its
 * text. Every writing flow goes from the writing screen to a reason screen, whose result code 200
 * must close both; closesBoth checks that.
 */
package com.prilania.grapeagency.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilania.grapeagency.AppTestCase;
import com.prilania.grapeagency.been.GetCommentPanelBean;
import com.prilania.grapeagency.been.GrapeDetailsBean;
import com.prilania.grapeagency.been.RecommendCondition;
import com.prilania.grapeagency.been.SearchWineResultBean;
import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A wine's recommendations and reviews, writing a comment and a recommendation. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsAndReviewsTest extends AppTestCase {

	/**
	 * Sent as md5id by every intent that wine builds.
	 */
	static final String LAFITE = "e41488a7447674f635cba5bd84b11d49";

	/** Logs in as the login screen does: the server's token and user id in the prefs. */
	static void login() throws Exception {
		// Calls the app's own network layer, then writes only the user_id and pts_token keys;
		// nothing else of the reply is kept.
		ThirdPartBean user = ItotemNetLib.getInstance(RuntimeEnvironment.getApplication())
				.getLogin("wang@example.com", "wine123", "2", "");
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		prefs.setString("user_id", user.userid);
		prefs.setString("pts_token", user.pts_token);
	}

	static Intent wine(Class<?> screen, String cn, String en) {
		// The writing screens read c_name/e_name and the detail screens cn_title/en_title, so
		// callers pass the keys.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("md5id", LAFITE)
				.putExtra(cn, "拉菲传奇波尔多红葡萄酒").putExtra(en, "Lafite Legende Bordeaux");
	}

	static void click(Activity a, int id) {
		// Asserts that a click listener is set, then settles so that any work the click started is
		// done before the next check.
		assertTrue(a.findViewById(id).performClick());
		settle();
	}

	/** Sends a text screen's "发送" with that text; the screen returns 200 and closes on success. */
	static void send(Activity reason, String text) {
		((EditText) reason.findViewById(R.id.writing_recommend_et_content)).setText(text);
		click(reason, R.id.right);
	}

	/** The reason screen closed with 200: its caller gets that result and closes too. */
	static void closesBoth(Activity writing, Activity reason) {
		assertTrue(reason.isFinishing());
		// receiveResult hands the reason screen's code back to the writing screen, as the return
		// from its started-for-result activity would; 200 must make the writing screen finish too.
		assertEquals(200, shadowOf(reason).getResultCode());
		shadowOf(writing).receiveResult(shadowOf(writing).getNextStartedActivityForResult().intent, 200, null);
		assertTrue(writing.isFinishing());
	}

	/** The texts of a list's rows (headers left out), one string a row. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The loop starts past the headers and row adds the count back, so row takes data
		// positions. With 1 header and 4 adapter items, i runs from 1 to 3 and rows 0 to 2 are
		// read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			rows.add(texts(row(list, i - list.getHeaderViewsCount())));
		}
		return rows;
	}

	static View row(ListView list, int i) {
		// A null convertView gives a freshly bound row on every call.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String texts(View v) {
		// A TextView (an EditText or Button too) yields its own text.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				// "|" goes only between two non-empty parts: children "A", "" and "B" give "A|B".
				// Views that are neither TextView nor ViewGroup, such as RatingBar or ImageView,
				// add nothing.
				s.append(s.length() > 0 && t.length() > 0 ? "|" : "").append(t);
			}
		}
		return s.toString();
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.recommend_wine_details_lv)).getRefreshableView();
	}

	static PullToRefreshListView pull(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.recommend_wine_details_lv);
	}

	/** The user pulls the list up at its end: it shows it is refreshing until the screen ends that. */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity a) {
		PullToRefreshListView pull = pull(a);
		// Puts the list into its refreshing state as a real pull would, so the tests can check
		// that the screen ends it even when the page fails.
		ReflectionHelpers.callInstanceMethod(pull, "setRefreshing", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(pull, "listener")).onPullUpToRefresh(pull);
		settle();
	}

	/** Opens the 筛选 panel and picks the choice with that text. */
	static void filter(Activity a, int panel, String choice) {
		click(a, R.id.right);
		ListView list = (ListView) a.findViewById(panel);
		List<String> choices = rows(list);
		// The match is on the whole flattened row text; the assertion message lists every choice
		// when none matches.
		int i = choices.indexOf(choice);
		assertTrue(choices.toString(), i >= 0);
		list.performItemClick(row(list, i), i, 0);
		settle();
	}

	/** The user picks that many stars. */
	static void stars(Activity writing, float n) {
		RatingBar stars = (RatingBar) writing.findViewById(R.id.writing_recommend_ratingbar);
		stars.setRating(n);
		// setRating alone reports the change with fromUser false; calling the listener with true
		// makes it look like a touch.
		stars.getOnRatingBarChangeListener().onRatingChanged(stars, n, true);
	}

	@Test
	public void repliesWithoutTheirListsParseToEmptyLists() throws Exception {
		// An error reply (state 0) that has none of the lists the beans parse.
		JSONObject error = new JSONObject("{\"state\":\"0\",\"code\":\"BX0001\",\"result\":{\"info\":\"失败\"}}");
		assertEquals(0, new GetCommentPanelBean().parseJSON(error).panel.size());
		assertEquals(0, new RecommendCondition().parseJSON(error).result.size());
		assertEquals(0, new SearchWineResultBean().parseJSON(new JSONObject("{\"total\":0,\"totalpage\":0}")).data.size());
		// A wine without awards or ratings.
		GrapeDetailsBean plain = new GrapeDetailsBean().parseJSON(new JSONObject("{\"cn_title\":\"张裕\",\"pics\":[\"a.jpg\"],\"param\":{}}"));
		// A null list would print as "null", so this string proves pics was read and huojiang and
		// pingfen are empty lists.
		assertEquals("[a.jpg] [] []", plain.pics + " " + plain.huojiang + " " + plain.pingfen);
	}

	@Test
	public void writingARecommendationNeedsATypeAndStars() throws Exception {
		login();
		WritingRecommendActivity writing = start(WritingRecommendActivity.class, wine(WritingRecommendActivity.class, "c_name", "e_name"));
		// Checks run in order: the type first, then the stars.
		click(writing, R.id.writing_recommend_writing_recommend);
		assertEquals("请选择要推荐的分类!", ShadowToast.getTextOfLatestToast());
		// frame3 picks a type, so the next refusal must be about the stars.
		click(writing, R.id.writing_recommend_frame3);
		click(writing, R.id.writing_recommend_writing_recommend);
		assertEquals("请选择要推荐的指数!", ShadowToast.getTextOfLatestToast());
		// Stars picked, then cleared with the bar: none are chosen.
		stars(writing, 4);
		// Tapping ratingbar1 after 4 stars clears them again.
		click(writing, R.id.writing_recommend_ratingbar1);
		// Clears the earlier toast so that the next assertion sees a new refusal, not the old one.
		ShadowToast.reset();
		click(writing, R.id.writing_recommend_writing_recommend);
		assertEquals("请选择要推荐的指数!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendWithTypeStarsReasonAndPicture() throws Exception {
		login();
		WritingRecommendActivity writing = start(WritingRecommendActivity.class, wine(WritingRecommendActivity.class, "c_name", "e_name"));
		// The types this wine was recommended as come first.
		assertEquals("送礼", ((TextView) writing.findViewById(R.id.writing_recommend_type1)).getText().toString());
		assertEquals("情侣约会", ((TextView) writing.findViewById(R.id.writing_recommend_type2)).getText().toString());
		assertEquals("名庄名酒", ((TextView) writing.findViewById(R.id.writing_recommend_type5)).getText().toString());
		// frame5 is the 名庄名酒 type, which the new row below names.
		click(writing, R.id.writing_recommend_frame5);
		stars(writing, 4);
		click(writing, R.id.writing_recommend_writing_recommend);
		WritingRecoReasonActivity reason = follow(writing);

		// A picture from the camera
		click(reason, R.id.write_recommend_img5);
		// The picture dialog's camera button starts an activity for result; the reply carries a
		// 40x30 bitmap under "data".
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(reason).getNextStartedActivityForResult().intent;
		shadowOf(reason).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// layout1 showing means the returned bitmap was placed.
		assertEquals(View.VISIBLE, reason.findViewById(R.id.write_recommend_layout1).getVisibility());

		send(reason, "名庄出品，值得收藏。");
		assertEquals("添加推荐成功!", ShadowToast.getTextOfLatestToast());
		closesBoth(writing, reason);

		RecommendWineDetailsActivity recos = start(RecommendWineDetailsActivity.class, wine(RecommendWineDetailsActivity.class, "cn_title", "en_title"));
		List<String> rows = rows(list(recos));
		// The 2 seeded recommendations plus the new one, which comes first with its type and
		// reason, then 4 stars.
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("葡萄小王子|Ta认为这款酒适合名庄名酒|名庄出品，值得收藏。|"));
		assertEquals(4, ((RatingBar) row(list(recos), 0).findViewById(R.id.recommend_wine_details_ratingbar)).getRating(), 0);
	}

	@Test
	public void commentOnAWine() throws Exception {
		login();
		WritingCommentActivity writing = start(WritingCommentActivity.class, wine(WritingCommentActivity.class, "c_name", "e_name"));
		// The like choice is what puts 中评 in the new row.
		writing.findViewById(R.id.writing_comment_like).performClick();
		click(writing, R.id.writing_commend_writing_commend);
		WritingReasonActivity reason = follow(writing);
		send(reason, "酒体平衡，回味悠长。");
		assertEquals("添加评论成功请等待审核!", ShadowToast.getTextOfLatestToast());
		closesBoth(writing, reason);

		ReviewsWineDetailsActivity reviews = start(ReviewsWineDetailsActivity.class, wine(ReviewsWineDetailsActivity.class, "cn_title", "en_title"));
		List<String> rows = rows(list(reviews));
		// The 6 seeded reviews plus the new one at the top.
		assertEquals(7, rows.size());
		assertEquals("葡萄小王子|来自葡萄社|喝过|中评|酒体平衡，回味悠长。", rows.get(0));
	}

	@Test
	public void wantingToDrinkSendsThatAndNoRating() throws Exception {
		// No login: the choice is only checked in the intent that starts the reason screen, which
		// is never run.
		WritingCommentActivity writing = start(WritingCommentActivity.class, wine(WritingCommentActivity.class, "c_name", "e_name"));
		writing.findViewById(R.id.writing_comment_no_drink).performClick();
		click(writing, R.id.writing_commend_writing_commend);
		Intent reason = shadowOf(writing).getNextStartedActivityForResult().intent;
		// Wanting to drink sends drink_value "2" and no like_value extra.
		assertEquals("2", reason.getStringExtra("drink_value"));
		assertNull(reason.getStringExtra("like_value"));
	}

	@Test
	public void commentOnARecommendation() throws Exception {
		login();
		RecommendWineDetailsActivity recos = start(RecommendWineDetailsActivity.class, wine(RecommendWineDetailsActivity.class, "cn_title", "en_title"));
		// The second row is the 送礼 recommendation with two comments.
		View gift = row(list(recos), 1);
		assertTrue(texts(gift), texts(gift).startsWith("葡萄小王子|Ta认为这款酒适合送礼|"));
		assertTrue(texts(gift), texts(gift).endsWith("|评论(2)"));
		gift.findViewById(R.id.recommend_wine_details_reviewNum).performClick();
		// peekNextStartedActivity leaves the intent in place for follow, and keeps it so the item
		// screen can be opened again below.
		Intent open = shadowOf(recos).peekNextStartedActivity();
		RecommendWineDetailsItemActivity item = follow(recos);
		List<String> rows = rows((ListView) item.findViewById(R.id.reviews_for_recommend_lv));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("微醺 想喝这款酒,表示中评:请问哪里买最便宜？|"));
		assertTrue(rows.get(1), rows.get(1).startsWith("Bordeaux老张 喝过这款酒,表示好评:同意，送礼确实合适。|"));

		click(item, R.id.reviews_for_recommend_reviews_btn);
		WritingCommentActivity writing = follow(item);
		click(writing, R.id.writing_commend_writing_commend);
		WritingReasonActivity reason = follow(writing);
		send(reason, "我也送过，很体面。");
		assertEquals("添加评论成功请等待审核!", ShadowToast.getTextOfLatestToast());
		closesBoth(writing, reason);

		// A new item screen with the same intent reloads, so it shows the new comment: 2 + 1 = 3,
		// newest first.
		item = start(RecommendWineDetailsItemActivity.class, open);
		rows = rows((ListView) item.findViewById(R.id.reviews_for_recommend_lv));
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("葡萄小王子 喝过这款酒,表示好评:我也送过，很体面。|"));
	}

	@Test
	public void filtersNarrowTheListsAndPagingStopsAtTheEnd() {
		ReviewsWineDetailsActivity reviews = start(ReviewsWineDetailsActivity.class, wine(ReviewsWineDetailsActivity.class, "cn_title", "en_title"));
		// All 6 reviews fit on one page, so a pull only gives the no-more toast.
		assertEquals(6, rows(list(reviews)).size());
		pullUp(reviews);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		// The filter ids are used as they stand, ringht_recommend_lv included.
		filter(reviews, R.id.right_reviews_listview, "只看差评");
		assertEquals(Arrays.asList("tb_小鱼**|来自天猫|喝过|差评|包装有破损，客服处理慢。"), rows(list(reviews)));
		filter(reviews, R.id.right_reviews_listview, "只看来自葡萄社的评论");
		List<String> rows = rows(list(reviews));
		// Three of the six reviews come from 葡萄社.
		assertEquals(3, rows.size());
		for (String row : rows) {
			assertTrue(row, row.contains("|来自葡萄社|"));
		}

		RecommendWineDetailsActivity recos = start(RecommendWineDetailsActivity.class, wine(RecommendWineDetailsActivity.class, "cn_title", "en_title"));
		assertEquals(2, rows(list(recos)).size());
		filter(recos, R.id.ringht_recommend_lv, "情侣约会");
		rows = rows(list(recos));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("红酒丽人|Ta认为这款酒适合情侣约会|约会时开一瓶，氛围刚好。|"));
		pullUp(recos);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedPageIsNeitherRepeatedNorSkippedAndAReturnKeepsThePages() {
		// Before the first page has come, there is no next one.
		serverDown(true);
		RecommendWineDetailsActivity none = start(RecommendWineDetailsActivity.class, wine(RecommendWineDetailsActivity.class, "cn_title", "en_title"));
		pullUp(none);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		serverDown(false);

		for (int i = 0; i < 9; i++) {
			// Copies of comment row 3 and recommendation row 0 under new ids: 6 + 9 = 15 reviews
			// and 2 + 9 = 11 recommendations, so each list has two pages of 10.
			copy("comments", 3, "cid", "90" + i, "content", "评论" + i);
			copy("recos", 0, "recoid", "90" + i, "content", "推荐" + i);
		}
		// 15 reviews and 11 recommendations: two pages each
		for (Class<? extends Activity> screen : Arrays.asList(ReviewsWineDetailsActivity.class, RecommendWineDetailsActivity.class)) {
			// A controller rather than start, so that leaveAndReturn can take this screen through
			// leaving and coming back.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, wine(screen, "cn_title", "en_title")).setup();
			settle();
			int all = screen == ReviewsWineDetailsActivity.class ? 15 : 11;
			serverDown(true);
			pullUp(c.get());
			// The failed second page keeps the 10 rows and still ends the refreshing state.
			assertEquals(10, rows(list(c.get())).size());
			assertFalse(pull(c.get()).isRefreshing());
			serverDown(false);
			pullUp(c.get());
			// The retry fetches the page that failed, so the count is the full total, not 10 again
			// or more than the total.
			assertEquals(all, rows(list(c.get())).size());
			leaveAndReturn(c);
			// Coming back keeps both pages instead of dropping to the first.
			assertEquals(all, rows(list(c.get())).size());
		}
	}
}

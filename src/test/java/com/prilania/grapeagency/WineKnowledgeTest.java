/*
 * Drives the wine-knowledge screens end to end under Robolectric: the catalogue, its country
 * lists, the lettered article list with its A-Z bar, keyword search, the title popup, article
 * details with gallery, full-screen pictures and voice, and the empty and failed replies. Each
 * test opens a screen with start, moves on after a tap with follow, and calls settle between
 * steps; all three come from AppTestCase. The rows helper rebuilds every adapter position, so
 * assertions cover the whole list rather than only the rows laid out. Picture and voice addresses
 * are built from the grapeagency.server system property.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.CountryActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.WineDetailsImages;
import com.prilania.grapeagency.activitys.WineKnowLedgeExpandablelistActivity2;
import com.prilania.grapeagency.activitys.WineKnowledgeActivity;
import com.prilania.grapeagency.activitys.WineKnowledgeDetailsActivity;
import com.prilania.grapeagency.adapter.ImageAdapter;
import com.prilania.grapeagency.core.GrapeAgencyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WineKnowledgeTest extends AppTestCase {

	/**
	 * Casts without a check, so the view must be a TextView or the test fails with a
	 * ClassCastException.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The names (and the letter headers shown) of a list's rows. */
	private static List<String> rows(ListView list, int nameId) {
		// Each position is inflated with a null convertView, so every row is built fresh and the
		// loop covers the whole adapter. A row whose letter header is visible yields
		// "letter:name", such as B:波尔多产区; a row with its header hidden, or with no header view,
		// yields the name alone, such as 勃艮第产区 after it.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View alpha = row.findViewById(R.id.item_wineknowlege_list_alpha);
			names.add((alpha != null && alpha.getVisibility() == View.VISIBLE ? text(alpha) + ":" : "") + text(row.findViewById(nameId)));
		}
		return names;
	}

	/**
	 * Only catalogue rows that open the article list directly fit here; row 4, 世界产区, opens
	 * CountryActivity instead.
	 */
	private static WineKnowLedgeExpandablelistActivity2 openCatalogueRow(int row) {
		WineKnowledgeActivity home = start(WineKnowledgeActivity.class, new Intent());
		shadowOf((ListView) home.findViewById(R.id.listviewId_for_wineKnowledgeList)).performItemClick(row);
		return follow(home);
	}

	/**
	 * Fires the search action as the keyboard's search key would, then settles so the reloaded
	 * list can be read at once.
	 */
	private static void search(Activity list, String word) {
		EditText box = (EditText) list.findViewById(R.id.wineknowledgelist_editText);
		box.setText(word);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	@Test
	public void catalogueCountryAndLetterIndex() {
		WineKnowledgeActivity home = start(WineKnowledgeActivity.class, new Intent());
		ListView catalogue = (ListView) home.findViewById(R.id.listviewId_for_wineKnowledgeList);
		assertEquals("知识", text(home.findViewById(R.id.title)));
		assertEquals("[葡萄酒入门, 葡萄品种, 酿造工艺, 品鉴技巧, 世界产区, 餐酒搭配, 名庄介绍, 收藏与储存]",
				rows(catalogue, R.id.knowledge_list).toString());
		// Position 4 is 世界产区 in the order just asserted, the entry that leads to the country
		// level.
		shadowOf(catalogue).performItemClick(4);
		CountryActivity countries = follow(home);
		assertEquals("世界产区", text(countries.findViewById(R.id.title)));
		ListView countryList = (ListView) countries.findViewById(R.id.listviewId_for_wineKnowledgeList);
		assertEquals("[法国, 意大利, 西班牙, 澳大利亚, 美国, 中国]", rows(countryList, R.id.knowledge_list).toString());
		// Position 0 is 法国; the article list it opens keeps 世界产区 as its title.
		shadowOf(countryList).performItemClick(0);
		WineKnowLedgeExpandablelistActivity2 list = follow(countries);
		ListView articles = (ListView) list.findViewById(R.id.wineknowlege_list);
		assertEquals("世界产区", text(list.findViewById(R.id.wineknowlegelist_title)));
		assertEquals("[B:波尔多产区, 勃艮第产区, X:香槟产区]", rows(articles, R.id.item_wineknowlege_list_name).toString());

		// Touching "X" on the A-Z bar jumps to the first X row and shows the letter over the list.
		View bar = list.findViewById(R.id.wineknowlege_myletter);
		// The bar is split into 27 equal bands with A in band 0, so X sits in band 23 and 23.5/27
		// of the height lands in the middle of that band.
		float y = bar.getHeight() * (23.5f / 27);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, so the overlay is checked while the finger is still down.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		assertEquals("X", text(list.overlaytv));
		assertEquals(View.VISIBLE, list.overlaytv.getVisibility());
		// X:香槟产区 is row 2, so the selection shows the jump landed on the first row under X.
		assertEquals(2, articles.getSelectedItemPosition());
	}

	@Test
	public void keywordSearchAndTitlePopup() {
		WineKnowLedgeExpandablelistActivity2 list = openCatalogueRow(0);
		ListView articles = (ListView) list.findViewById(R.id.wineknowlege_list);
		View noData = list.findViewById(R.id.wineknowlegelist_tv_without_data);
		assertEquals("[J:酒杯的选择, P:葡萄酒的保质期, R:如何阅读酒标, X:醒酒的学问]",
				rows(articles, R.id.item_wineknowlege_list_name).toString());

		// The Latin word finds 赤霞珠 although the row shows only the Chinese name, so matching
		// reaches past the displayed name.
		search(list, "cabernet");
		assertEquals("[C:赤霞珠]", rows(articles, R.id.item_wineknowlege_list_name).toString());
		search(list, "没有这种酒");
		// With no hit the list becomes INVISIBLE while the no-data text shows.
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(View.INVISIBLE, articles.getVisibility());
		search(list, "波尔多");
		// A later hit hides the no-data text again, this time GONE. Its rows include 1855列级名庄
		// under #, a name that starts with a digit.
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals("[B:波尔多产区, L:拉菲古堡, M:木桐酒庄, #:1855列级名庄]",
				rows(articles, R.id.item_wineknowlege_list_name).toString());

		// The title opens the catalogue; an entry reloads the list in place, a country entry opens its countries.
		list.findViewById(R.id.wineknowlegelist_title).performClick();
		// The popup is taken from the application shadow's latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView entries = (ListView) popup.getContentView().findViewById(R.id.popup_list);
		// Eight entries, the same catalogue as on the home screen.
		assertEquals(8, entries.getAdapter().getCount());
		// Entry 1 is 葡萄品种.
		shadowOf(entries).performItemClick(1);
		settle();
		assertFalse(popup.isShowing());
		assertEquals("葡萄品种", text(list.findViewById(R.id.wineknowlegelist_title)));
		assertEquals("[C:赤霞珠, D:丹魄, H:黑皮诺, M:梅洛, X:霞多丽]", rows(articles, R.id.item_wineknowlege_list_name).toString());
		list.findViewById(R.id.wineknowlegelist_title).performClick();
		// The entries view from the first opening is tapped again without being fetched anew;
		// entry 6 is 名庄介绍.
		shadowOf(entries).performItemClick(6);
		CountryActivity countries = follow(list);
		assertEquals("名庄介绍", text(countries.findViewById(R.id.title)));
		assertEquals("[法国, 意大利, 澳大利亚, 中国]", rows((ListView) countries.findViewById(R.id.listviewId_for_wineKnowledgeList),
				R.id.knowledge_list).toString());
	}

	@Test
	public void articleTextPicturesAndVoice() throws Exception {
		// The home page, loaded first in the app, stores the cut-image address the gallery asks.
		GrapeAgencyApplication.CUT_IMG_IP = System.getProperty("grapeagency.server");
		WineKnowLedgeExpandablelistActivity2 list = openCatalogueRow(0);
		// Position 3 is X:醒酒的学问 in the order asserted in keywordSearchAndTitlePopup.
		shadowOf((ListView) list.findViewById(R.id.wineknowlege_list)).performItemClick(3);
		WineKnowledgeDetailsActivity details = follow(list);
		assertEquals("醒酒的学问", text(details.findViewById(R.id.title)));
		assertEquals("醒酒的学问", text(details.findViewById(R.id.wine_knowledge_details_layout_name)));
		assertEquals("年轻而单宁强劲的红酒需要醒酒30-60分钟；老酒醒酒时间要短。",
				text(details.findViewById(R.id.knowledge_details_textview)).trim());
		assertEquals(View.VISIBLE, details.findViewById(R.id.guideGallery2_layout).getVisibility());
		Gallery gallery = (Gallery) details.findViewById(R.id.image_wall_gallery);
		// This article has one picture, so the gallery holds a single page.
		assertEquals(1, gallery.getAdapter().getCount());
		View page = gallery.getChildAt(0);
		ImageView picture = (ImageView) page.findViewById(R.id.gallery_image);
		waitForPicture(picture);
		// item_linearlayout2 is a page's second slot; with one picture it stays GONE.
		assertEquals(View.GONE, page.findViewById(R.id.item_linearlayout2).getVisibility());

		// A tap on the page, then on its picture, opens the pictures full screen.
		gallery.performItemClick(page, 0, 0);
		page.findViewById(R.id.item_linearlayout1).performClick();
		WineDetailsImages images = follow(details);
		ViewPager pager = (ViewPager) images.findViewById(R.id.wine_details_images_gallery);
		assertEquals(1, pager.getAdapter().getCount());
		waitForPicture((ImageView) pager.getChildAt(0).findViewById(R.id.wine_details_images_img));

		// The voice button reads the article aloud; it stays disabled until the voice has played.
		// The voice takes half a second to load, and the tap doesn't wait for it.
		String voice = System.getProperty("grapeagency.server") + "voice/baike103.wav";
		// Registers 2000 ms of media with a 500 ms preparation delay under the exact address the
		// button plays, so the shadow MediaPlayer can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 500));
		ImageView play = (ImageView) details.findViewById(R.id.wine_knowledge_details_layout_name_voice_play);
		long tap = SystemClock.uptimeMillis();
		play.performClick();
		// Less than 500 ms elapsed shows that performClick returned before preparation finished.
		assertTrue(SystemClock.uptimeMillis() - tap < 500);
		assertFalse(play.isEnabled());
		assertTrue(((AnimationDrawable) play.getBackground()).isRunning());
		// Three seconds of main-looper time cover the 500 ms preparation plus the 2000 ms of
		// playback, after which the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(play.isEnabled());

		// Three pictures: the half-empty second pair's page, reused for the first pair, shows both.
		String pic = ImageAdapter.list.get(0);
		ImageAdapter pairs = new ImageAdapter(details, new ArrayList<String>(Arrays.asList(pic, pic, pic)));
		// getView(1) builds the page for the second pair, which holds only the third picture; that
		// view is then passed as convertView for position 0, whose full pair must make the second
		// slot visible again.
		page = pairs.getView(0, pairs.getView(1, null, gallery), gallery);
		assertEquals(View.VISIBLE, page.findViewById(R.id.item_linearlayout2).getVisibility());
	}

	private static void waitForPicture(ImageView image) throws InterruptedException {
		// Polls at most 500 times, 10 ms apart, about five seconds of real time, so work not
		// driven by the looper can finish; the loop stops as soon as a drawable appears.
		for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
			Thread.sleep(10);
			settle();
		}
		assertNotNull("picture not loaded", image.getDrawable());
	}

	@Test
	public void emptyAndFailedReplies() {
		// As a main tab the catalogue has no back button; with the server gone it says the network failed.
		serverDown(true);
		WineKnowledgeActivity tab = start(WineKnowledgeActivity.class, new Intent().putExtra("bottom", true));
		// INVISIBLE rather than GONE, so the back button still keeps its place in the title bar.
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.left).getVisibility());
		assertEquals("当前网络不可用，请链接网络！", ShadowToast.getTextOfLatestToast());
		// The server is brought back before the next screens so their requests reach it.
		serverDown(false);

		// A catalogue entry without countries, or one the server doesn't know: "数据为空".
		start(CountryActivity.class, new Intent().putExtra("cataId", "1").putExtra("name", "葡萄酒入门"));
		assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
		// Reset so the next assertion cannot pass on the first toast's text.
		ShadowToast.reset();
		start(CountryActivity.class, new Intent().putExtra("cataId", "99"));
		assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLetterOverlayLeavesWithTheScreen() {
		// Built through a controller so the lifecycle can be stepped by hand.
		ActivityController<WineKnowLedgeExpandablelistActivity2> list = Robolectric.buildActivity(
				WineKnowLedgeExpandablelistActivity2.class, new Intent()).setup();
		// overlaytv is expected among the window manager's own views, outside the layout, and must
		// be gone from them once the activity is destroyed.
		ShadowWindowManagerImpl windows = Shadow.extract(list.get().getWindowManager());
		assertTrue(windows.getViews().contains(list.get().overlaytv));
		list.pause().stop().destroy();
		assertFalse(windows.getViews().contains(list.get().overlaytv));
	}
}

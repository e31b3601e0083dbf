/*
 * Drives the More tab and the screens it opens, for logged-out and logged-in users, against the
 * test backend. Weibo sharing is checked through StatusesAPI, whose posts list records every text
 * shared. Rows are checked by the screen class and towhere extra each click starts, read through
 * opens. Badge counts come from running PullService once and then restarting the tab. Other tests
 * change shared preferences, the installed version, network state or the server address to reach
 * their branches.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.prilania.grapeagency.activitys.AboutActivity;
import com.prilania.grapeagency.activitys.AccountBindActivity;
import com.prilania.grapeagency.activitys.FeedbackActivity;
import com.prilania.grapeagency.activitys.InviteFriendsActivity;
import com.prilania.grapeagency.activitys.LoginActivity;
import com.prilania.grapeagency.activitys.MainActivity;
import com.prilania.grapeagency.activitys.MoreActivity;
import com.prilania.grapeagency.activitys.MyCollectActivity;
import com.prilania.grapeagency.activitys.MyWineFriends;
import com.prilania.grapeagency.activitys.NewsActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.RegisteActivity;
import com.prilania.grapeagency.activitys.SettingPersonalData;
import com.prilania.grapeagency.activitys.SinaShareActivity;
import com.prilania.grapeagency.activitys.SinaShareFriendsListActivity;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.service.PullService;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** The More tab: account rows and badges, log out, update check, cache, about, feedback, inviting and Weibo sharing. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends AppTestCase {

	private static SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a row and returns the screen it started ("class towhere"). */
	private static String opens(Activity more, int row) {
		click(more, row);
		// getNextStartedActivity removes the intent it returns, so each call sees only what this
		// click started.
		Intent next = shadowOf(more).getNextStartedActivity();
		String towhere = next.getStringExtra("towhere");
		// An activity in the app's own package has a short class name starting with a dot, which
		// substring(1) drops; with towhere set the result reads like "MyWineFriends fans".
		return next.getComponent().getShortClassName().substring(1) + (towhere == null ? "" : " " + towhere);
	}

	private static void logIn(Activity login) {
		type(login, R.id.login_user_name, "wang@example.com");
		type(login, R.id.login_user_password, "wine123");
		click(login, R.id.login_btn);
	}

	@Test
	public void rowsFollowTheLoginBadgesComeFromPullServiceAndLogOutClearsTheUser() {
		// Built through a controller so the same tab can be restarted after logging in, as when
		// the user returns to it.
		ActivityController<MoreActivity> tab = Robolectric.buildActivity(MoreActivity.class, new Intent()).setup();
		settle();
		MoreActivity more = tab.get();
		assertEquals("更多", text(more, R.id.title));
		assertEquals("登录葡萄社", text(more, R.id.setting_first_textview));
		assertEquals("注册会员", text(more, R.id.setting_second_textview));
		assertEquals(View.GONE, more.findViewById(R.id.quit).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.user_isvisibility_layout).getVisibility());
		// While logged out, the second row leads to registration rather than account binding.
		assertEquals("RegisteActivity", opens(more, R.id.setting_bind_third));
		click(more, R.id.setting_personal_data);
		// The first row leads to the log-in screen, which logIn fills in and submits.
		logIn(follow(more));

		// One run of PullService fetches the new-item counts; the tab is then restarted so it
		// re-reads the login state and shows the badges.
		Robolectric.buildService(PullService.class).create().startCommand(0, 1);
		settle();
		tab.pause().stop().restart().start().resume();
		settle();
		assertEquals("个人资料设置", text(more, R.id.setting_first_textview));
		assertEquals("账户绑定", text(more, R.id.setting_second_textview));
		assertEquals(View.VISIBLE, more.findViewById(R.id.quit).getVisibility());
		assertEquals("新增2条", text(more, R.id.sysmnum_btn));
		assertEquals("新增1个粉丝", text(more, R.id.follownum_btn));
		assertEquals("新增1个提醒", text(more, R.id.reomnum_btn));
		assertEquals("SettingPersonalData", opens(more, R.id.setting_personal_data));
		assertEquals("AccountBindActivity", opens(more, R.id.setting_bind_third));
		assertEquals("NewsActivity", opens(more, R.id.setting_msg));
		// Opening messages hides its badge and resets the stored sysmnum count to "0"; the fans
		// and price-alert rows clear their own badges the same way.
		assertEquals(View.INVISIBLE, more.findViewById(R.id.sysmnum_btn).getVisibility());
		assertEquals("0", prefs().getString("sysmnum"));
		assertEquals("MyWineFriends fans", opens(more, R.id.setting_my_fans));
		assertEquals(View.INVISIBLE, more.findViewById(R.id.follownum_btn).getVisibility());
		assertEquals("MyWineFriends concerned", opens(more, R.id.setting_my_concerned_people));
		assertEquals("MyCollectActivity mycollect", opens(more, R.id.setting_mycollect));
		assertEquals("MyCollectActivity price", opens(more, R.id.setting_price_alert));
		assertEquals(View.INVISIBLE, more.findViewById(R.id.reomnum_btn).getVisibility());

		// Quitting clears id, token and nickname, and the rows revert at once, with no restart.
		click(more, R.id.quit);
		assertEquals("", prefs().getString("user_id"));
		assertEquals("", prefs().getString("pts_token"));
		assertEquals("", prefs().getString("user_nickname"));
		assertEquals("登录葡萄社", text(more, R.id.setting_first_textview));
		assertEquals(View.GONE, more.findViewById(R.id.quit).getVisibility());
		assertEquals("LoginActivity", opens(more, R.id.setting_personal_data));

		// The share row switches to MainActivity on its mygroup tab and finishes the More tab.
		assertEquals("MainActivity mygroup", opens(more, R.id.setting_winefriend_share));
		assertTrue(more.isFinishing());
	}

	@Test
	public void versionCheckOffersTheServersNewerVersionOrSaysItIsTheLatest() throws Exception {
		// Starting the tab runs a silent version check, which offers the newer version in a
		// dialog.
		MoreActivity more = start(MoreActivity.class, new Intent()); // installed 1.0, the server has 1.2
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("葡萄社 1.2", shadowOf(offer).getTitle());
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("新增拍酒标识酒"));
		// Accepting opens the 1.2 package's download address with a view intent.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("download/grapeagency-1.2.apk"));

		// Clears the recorded dialogs so the next check sees only what the second screen shows.
		ShadowAlertDialog.reset();
		Context app = RuntimeEnvironment.getApplication();
		// Raising the installed version name to the server's makes the silent check find nothing
		// newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2";
		more = start(MoreActivity.class, new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the silent check says nothing
		click(more, R.id.setting_version_check);
		assertEquals("当前已是最新版本!", ShadowToast.getTextOfLatestToast());

		// With the server down and no active network, a manual check reports the lost connection
		// instead.
		serverDown(true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(more, R.id.setting_version_check);
		assertEquals("当前网络不可用，请链接网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckAnsweredWithoutJsonSaysTheDataWasUnreadable() {
		MoreActivity more = start(MoreActivity.class, new Intent());
		// An address where the server answers "not found" as plain text.
		System.setProperty("grapeagency.server", System.getProperty("grapeagency.server") + "moved?");
		// Drops the ItotemNetLib instance cached in mLib; the test needs this for the changed
		// address to take effect.
		ReflectionHelpers.setStaticField(ItotemNetLib.class, "mLib", null);
		click(more, R.id.setting_version_check);
		// A reply that is not JSON is reported as a parse failure, not as a network error.
		assertEquals("数据解析异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearingTheCacheDeletesBothCachesOrSaysThereIsNone() throws Exception {
		MoreActivity more = start(MoreActivity.class, new Intent());
		// The photo cache is the putaoshe folder on external storage; cached is a file in the
		// app's cache directory, the second cache.
		File photos = new File(Environment.getExternalStorageDirectory(), "putaoshe");
		File cached = new File(more.getCacheDir(), "wine1.png");
		cached.createNewFile();
		// With no putaoshe folder the screen reports no cache and leaves the app cache file in
		// place, even though it exists.
		click(more, R.id.setting_clear_cache); // no photo cache yet
		assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());
		assertTrue(cached.exists());

		photos.mkdirs();
		new File(photos, "label.jpg").createNewFile();
		// Once the folder exists, one click deletes the folder itself and the app cache file.
		click(more, R.id.setting_clear_cache);
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertFalse(photos.exists());
	}

	@Test
	public void aboutShowsTheVersionAndFeedbackReachesTheServer() {
		MoreActivity more = start(MoreActivity.class, new Intent());
		click(more, R.id.setting_about_us);
		AboutActivity about = follow(more);
		assertEquals("关于我们", text(about, R.id.title));
		// The about text begins with the installed version name, 1.0 unless a test changes it.
		assertTrue(text(about, R.id.about_text_id).startsWith("葡萄社 V1.0"));

		click(more, R.id.setting_feedback);
		FeedbackActivity feedback = follow(more);
		// Sending with empty content is refused with a toast.
		click(feedback, R.id.personal_feedback_btn);
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.personal_feedback_edittext, "希望多收录一些智利的酒");
		type(feedback, R.id.personal_feedback_contact, "13900000000");
		click(feedback, R.id.personal_feedback_btn);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// data() exposes what the backend recorded; exactly one feedback entry must be stored,
		// carrying both the content and the tel.
		JsonArray sent = data().getAsJsonArray("feedback");
		assertEquals(1, sent.size());
		assertEquals("希望多收录一些智利的酒", sent.get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("13900000000", sent.get(0).getAsJsonObject().get("tel").getAsString());
	}

	@Test
	public void invitesBySmsAndSharesToWeiboWithAPickedFriend() {
		MoreActivity more = start(MoreActivity.class, new Intent());
		click(more, R.id.share_to_friends);
		InviteFriendsActivity invite = follow(more);
		click(invite, R.id.invite_friends_layout_phone_linkman);
		Intent sms = shadowOf(invite).getNextStartedActivity();
		// The invitation goes out through the messaging type with the invite text as sms_body.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("葡萄社是一个葡萄酒爱好者的分享社区"));
		click(invite, R.id.invite_friends_layout_weibo_linkman); // logged out
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The refusal opened the log-in screen, which is filled in here; after that the Weibo row
		// lets the user through.
		logIn(follow(invite));
		click(invite, R.id.invite_friends_layout_weibo_linkman);
		SinaShareActivity share = follow(invite);
		assertEquals("我正在用葡萄社选酒、识酒，一起来吧！", text(share, R.id.shaare_content_layout_content));

		click(share, R.id.shaare_content_layout_friends); // signs in to Weibo first
		assertEquals("1921000001", prefs().getString("sina_uid"));
		// The second tap, now signed in to Weibo, opens the friend list for a result.
		click(share, R.id.shaare_content_layout_friends);
		Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
		// Robolectric does not launch the started screen, so the picker is started by hand with
		// the same intent, and its result is fed back to the share screen.
		SinaShareFriendsListActivity friends = start(SinaShareFriendsListActivity.class, pick);
		ListView list = friends.findViewById(R.id.share_sina_invite_friends_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("波尔多在线", ((TextView) row.findViewById(R.id.share_sina_friends_list_item_layout_personal_name)).getText().toString());
		((CheckBox) row.findViewById(R.id.share_sina_friends_list_item_layout_personal_select)).setChecked(true);
		// The right button returns the ticked friends as the screen's result.
		click(friends, R.id.right);
		shadowOf(share).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		String text = "我正在用葡萄社选酒、识酒，一起来吧！ @波尔多在线";
		assertEquals(text, text(share, R.id.shaare_content_layout_content));
		// The counter is 140 minus the text's length: this text is 25 characters, so it reads
		// 还有115字.
		assertEquals("还有" + (140 - text.length()) + "字", text(share, R.id.shaare_content_layout_num));

		// 141 copies of one character, one over the 140 limit.
		type(share, R.id.shaare_content_layout_content, new String(new char[141]).replace('\0', '酒'));
		assertEquals(View.INVISIBLE, share.findViewById(R.id.right).getVisibility()); // over 140: no share button
		type(share, R.id.shaare_content_layout_content, text);
		click(share, R.id.right);
		// StatusesAPI.posts records every posted text, so its last entry is the one just shared.
		assertEquals(text, StatusesAPI.posts.get(StatusesAPI.posts.size() - 1));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void anExpiredWeiboTokenIsRenewedBeforeSharing() throws Exception {
		prefs().setString("pts_token", ItotemNetLib.getInstance(RuntimeEnvironment.getApplication())
				.getLogin("wang@example.com", "wine123", "2", "test").pts_token);
		// A day-long token from a Weibo sign-in that ended an hour ago.
		prefs().setString("access_token", "2.00old");
		// expires_in is in seconds and expires_time in milliseconds: 86400 s is one day and
		// 3,600,000 ms is one hour.
		prefs().setString("expires_in", "86400");
		prefs().setString("expires_time", String.valueOf(System.currentTimeMillis() - 3600000));
		SinaShareActivity share = start(SinaShareActivity.class, new Intent());
		int posts = StatusesAPI.posts.size();
		// The first tap only renews the token: nothing is posted, but the stored access token
		// changes.
		click(share, R.id.right);
		assertEquals(posts, StatusesAPI.posts.size());
		assertFalse("2.00old".equals(prefs().getString("access_token")));
		// Only the second tap, made with the renewed token, posts the text.
		click(share, R.id.right);
		assertEquals(posts + 1, StatusesAPI.posts.size());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Edits every field of the logged-in user's profile through its editor screens and dialogs, then
 * reads that user straight from the backend to confirm each change was stored. Before each test a
 * seed user is logged in through the network library and its session is written to shared
 * preferences. The profile screen is then built through a controller held in profile. Editors are
 * reached with follow from the profile. back replays the lifecycle of returning to it so its rows
 * can be re-read, and server fetches the stored record of user 1001.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.PersonalBgChooseActivity;
import com.prilania.grapeagency.activitys.PersonalProCityActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.SettingPersonalData;
import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.been.UserInfoBean;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.prilania.grapeagency.wheel.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends AppTestCase {
	/**
	 * A controller rather than a bare activity, so back can drive this same instance through a
	 * restart.
	 */
	private ActivityController<SettingPersonalData> profile;

	/** Logs in as 葡萄小王子 the way the login screen keeps it, then opens 个人资料设置 as the More tab does. */
	@Before
	public void openProfile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Signs in against the test backend to get a real user id and token, so the profile
		// screen's requests carry a valid session.
		ThirdPartBean login = ItotemNetLib.getInstance(app).getLogin("wang@example.com", "wine123", "2", "test");
		SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(app);
		share.setString("user_id", login.userid);
		share.setString("pts_token", login.pts_token);
		share.setString("user_nickname", login.nickname);
		share.setString("user_email", login.email);
		// setup runs create, start and resume and makes the screen visible; settle then lets the
		// first load finish before any test reads the rows.
		profile = Robolectric.buildActivity(SettingPersonalData.class, new Intent(app, SettingPersonalData.class)).setup();
		settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The profile comes back to the front and reloads. */
	private void back() {
		// Replays what Android does when a screen covering the profile closes: pause and stop as
		// it was hidden, then restart, start and resume.
		profile.pause().stop().restart().start().resume();
		settle();
	}

	/** Opens the editor of a profile row, taps the given views (the last one leaves or saves) and comes back. */
	private Activity edit(int row, int... taps) {
		profile.get().findViewById(row).performClick();
		Activity editor = follow(profile.get());
		// Each id is clicked in order; the last one is expected to close the editor.
		for (int id : taps) {
			editor.findViewById(id).performClick();
		}
		settle();
		// The editor must have closed itself and shown the success toast before the profile is
		// brought back and re-read.
		assertTrue(editor.isFinishing());
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		back();
		return editor;
	}

	private static UserInfoBean server() throws Exception {
		// Reads user 1001 from the backend, bypassing every screen, so assertions see what was
		// actually stored rather than what the UI shows.
		return ItotemNetLib.getInstance(RuntimeEnvironment.getApplication()).getPersonalInfo("1001");
	}

	@Test
	public void nicknameSexBirthdayRegionAndPictureAreChanged() throws Exception {
		SettingPersonalData p = profile.get();
		// Seed values, checked first so later assertions prove a change rather than a value that
		// was already there.
		assertEquals("葡萄小王子", text(p, R.id.setting_nickname_tv));
		assertEquals("北京 朝阳区", text(p, R.id.setting_pro_city_tv));
		assertEquals("1985-06-15", text(p, R.id.setting_birthday_tv));

		p.findViewById(R.id.setting_nick_name).performClick();
		Activity name = follow(p);
		assertEquals("葡萄小王子", text(name, R.id.edit_name));
		((EditText) name.findViewById(R.id.edit_name)).setText("酒窖主人");
		// The right title button saves the nickname; the editor then closes and back refreshes the
		// row.
		name.findViewById(R.id.right).performClick();
		settle();
		assertTrue(name.isFinishing());
		back();
		assertEquals("酒窖主人", text(p, R.id.setting_nickname_tv));

		// Picks the nv option and leaves with the left button, which saves as it closes; edit has
		// already checked the toast.
		edit(R.id.setting_sex, R.id.choose_sex_nv, R.id.left);
		// The sex icon is compared by the drawable resource it was created from.
		assertEquals(R.drawable.nv, shadowOf(((ImageView) p.findViewById(R.id.setting_sex_img)).getDrawable()).getCreatedFromResId());

		p.findViewById(R.id.setting_birthday).performClick();
		// The date picker is a dialog, so its wheels are looked up in the latest dialog's window,
		// not in the activity.
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((WheelView) picker.findViewById(R.id.datetime_wheelView_year)).setCurrentItem(90);
		((WheelView) picker.findViewById(R.id.datetime_wheelView_month)).setCurrentItem(4);
		((WheelView) picker.findViewById(R.id.datetime_wheelView_day)).setCurrentItem(2);
		// Wheel positions are zero-based: year index 90 is expected to read 1990, month index 4
		// May and day index 2 the 3rd, giving 1990-05-03. The row updates without a trip through
		// back.
		picker.findViewById(R.id.datetime_wheelView_done).performClick();
		settle();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1990-05-03", text(p, R.id.setting_birthday_tv));

		// Region: a province, then one of its cities; both screens close and the profile opens anew.
		p.findViewById(R.id.setting_address).performClick();
		PersonalProCityActivity pros = follow(p);
		// Position 2 of the province list is 广东, as the final region check shows; it opens that
		// province's city list, where position 1 is 深圳.
		shadowOf((ListView) pros.findViewById(R.id.setting_procity_listview)).performItemClick(2);
		Activity cities = follow(pros);
		assertEquals("深圳", ((TextView) ((ListView) cities.findViewById(R.id.setting_procity_listview)).getChildAt(1)).getText().toString());
		shadowOf((ListView) cities.findViewById(R.id.setting_procity_listview)).performItemClick(1);
		settle();
		// Choosing a city closes both lists and starts a new profile screen, so the region is read
		// from reopened, not p. The nickname check there shows the earlier save is loaded too.
		assertTrue(pros.isFinishing() && cities.isFinishing());
		Activity reopened = follow(cities);
		assertEquals("广东 深圳", text(reopened, R.id.setting_pro_city_tv));
		assertEquals("酒窖主人", text(reopened, R.id.setting_nickname_tv));

		// Picture: the chooser slides up; a camera shot is scaled, sent and stored.
		p.findViewById(R.id.setting_personal_head_pic).performClick();
		// Tapping the picture only slides up the chooser panel; nothing starts until camera or
		// local is tapped.
		assertEquals(View.VISIBLE, p.findViewById(R.id.revise_head_layout).getVisibility());
		p.findViewById(R.id.setting_personal_camera).performClick();
		Intent camera = shadowOf(p).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera answers with a 300x300 bitmap in the data extra, which the screen must scale,
		// upload and confirm with the success toast.
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		settle();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

		// Each change is checked on the backend: choosing nv stores sex "1", and the avatar is
		// stored under a name ending in .jpg.
		UserInfoBean u = server();
		assertEquals("酒窖主人", u.nickname);
		assertEquals("1", u.sex);
		assertEquals("1990-05-03", u.birthday);
		assertEquals("广东", u.proname);
		assertEquals("深圳", u.cityname);
		assertTrue(u.avaster.endsWith(".jpg"));
	}

	@Test
	public void introductionChoicesAndBackgroundAreChanged() throws Exception {
		SettingPersonalData p = profile.get();
		assertEquals("爱喝波尔多的程序员", text(p, R.id.setting_introduction_tv));
		assertEquals("A", text(p, R.id.setting_blood_tv));

		p.findViewById(R.id.setting_introduction).performClick();
		Activity intro = follow(p);
		((EditText) intro.findViewById(R.id.setting_introduce_yijuhua)).setText("只喝宁夏的赤霞珠");
		// The introduction is saved by leaving through the left button; there is no separate save
		// tap.
		intro.findViewById(R.id.left).performClick();
		settle();
		assertTrue(intro.isFinishing());
		back();
		assertEquals("只喝宁夏的赤霞珠", text(p, R.id.setting_introduction_tv));

		// Each choice screen takes one option and leaves through left; edit checks it closed and
		// toasted, and the row must then show that option's label.
		edit(R.id.setting_blood_type, R.id.setting_personal_blood_ab, R.id.left);
		assertEquals("AB", text(p, R.id.setting_blood_tv));
		edit(R.id.setting_ismarried, R.id.setting_personal_love_liyi, R.id.left);
		assertEquals("离异", text(p, R.id.setting_marr_tv));
		edit(R.id.setting_educational, R.id.setting_education_yanjiusheng, R.id.left);
		assertEquals("研究生及以上", text(p, R.id.setting_edcu_tv));
		edit(R.id.setting_work, R.id.setting_personal_profession_ziyouzhiye, R.id.left);
		assertEquals("自由职业者", text(p, R.id.setting_work_tv));

		// Background: the one in use (bg_3) is ticked; picking bg_7 saves it and closes the list.
		p.findViewById(R.id.setting_bg_img).performClick();
		PersonalBgChooseActivity bg = follow(p);
		ListView bgs = (ListView) bg.findViewById(R.id.personal_bg_listview);
		// Position 2 is bg_3 because positions are zero-based; its tick is visible on entry, read
		// from a laid-out child.
		assertEquals(View.VISIBLE, bgs.getChildAt(2).findViewById(R.id.item_personal_bg_check).getVisibility());
		// Position 6 is bg_7; picking it saves and closes the list at once, with no confirm step.
		shadowOf(bgs).performItemClick(6);
		settle();
		assertTrue(bg.isFinishing());
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// A new list instance proves the choice persisted: rows come from the adapter, so
		// positions 6 and 2 can be checked whether or not they are on screen.
		bg = start(PersonalBgChooseActivity.class, new Intent());
		bgs = (ListView) bg.findViewById(R.id.personal_bg_listview);
		assertEquals(View.VISIBLE, bgs.getAdapter().getView(6, null, bgs).findViewById(R.id.item_personal_bg_check).getVisibility());
		assertEquals(View.GONE, bgs.getAdapter().getView(2, null, bgs).findViewById(R.id.item_personal_bg_check).getVisibility());

		UserInfoBean u = server();
		assertEquals("只喝宁夏的赤霞珠", u.description);
		assertEquals("AB", u.bloodname);
		assertEquals("离异", u.marrname);
		assertEquals("研究生及以上", u.educname);
		assertEquals("自由职业者", u.profname);
		// The stored background is 7, one more than the zero-based position 6 that was picked.
		assertEquals("7", ItotemNetLib.getInstance(bg).getPersonalBGURL("1001"));
	}

	@Test
	public void galleryPictureIsReadFromItsPathColumn() throws Exception {
		// The picture lives in a temp file because the gallery row must give a real filesystem
		// path; the source is resolved relative to the directory the tests run in.
		File photo = File.createTempFile("photo", ".png");
		Files.copy(Paths.get("stubs/server/pic/avatar5.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// A gallery that gives the path first and then the picture's name.
		final MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
		row.addRow(new Object[] {photo.getPath(), "photo.png"});
		ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return row; }
			public String getType(Uri uri) { return "image/png"; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		SettingPersonalData p = profile.get();
		p.findViewById(R.id.setting_personal_head_pic).performClick();
		// The local option starts a picker; its intent is answered with a URI pointing at the
		// provider above.
		p.findViewById(R.id.setting_personal_local).performClick();
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1")));
		settle();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// The avatar is stored under a .jpg name even though the source picture is a PNG.
		assertTrue(server().avaster.endsWith(".jpg"));
	}

	@Test
	public void emptyNicknameIsRefused() throws Exception {
		SettingPersonalData p = profile.get();
		p.findViewById(R.id.setting_nick_name).performClick();
		Activity name = follow(p);
		// clear_name empties the field, so the save below is tried with an empty nickname.
		name.findViewById(R.id.clear_name).performClick();
		name.findViewById(R.id.right).performClick();
		settle();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// A refused save keeps the editor open and sends nothing, so both the backend and, after
		// back, the row still hold the old nickname.
		assertFalse(name.isFinishing());
		assertEquals("葡萄小王子", server().nickname);
		back();
		assertEquals("葡萄小王子", text(p, R.id.setting_nickname_tv));
	}
}

/*
 * Exercises registration, log-in, log-out and Weibo binding against the test backend's seed users,
 * judging each outcome by the latest toast and by the session keys left in shared preferences.
 * Screens are opened directly with start, fields are set on their EditText, and click follows
 * every tap with settle before anything is checked. logOut clears the two session keys the way the
 * quit button does, which lets one test log in as several users in turn.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prilania.grapeagency.activitys.AccountBindActivity;
import com.prilania.grapeagency.activitys.LoginActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.RegisteActivity;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in (password or Weibo), log out and bind a Weibo account, against the backend's seed users. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterTest extends AppTestCase {

	private static SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** The log-in screen as every "请先登录" caller starts it (no extras), filled in and sent. */
	private static LoginActivity logIn(String name, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_user_name, name);
		type(login, R.id.login_user_password, password);
		click(login, R.id.login_btn);
		return login;
	}

	/** What MoreActivity's quit button clears first. */
	private static void logOut() {
		// The id key is removed while the token is blanked; the tests read both back as empty
		// strings.
		prefs().removeKey("user_id");
		prefs().setString("pts_token", "");
	}

	/**
	 * Returns a bind mark's visibility: VISIBLE when that service is bound, INVISIBLE when not.
	 */
	private static int mark(Activity bind, int id) {
		return bind.findViewById(id).getVisibility();
	}

	@Test
	public void newUserRegistersLogsOutAndLogsInAgain() {
		RegisteActivity registe = start(RegisteActivity.class, new Intent());
		type(registe, R.id.registe_email, "newbie@example.com");
		type(registe, R.id.registe_nickname, "新酒友");
		// Choosing nv is what later makes user_sex read "1".
		registe.findViewById(R.id.registe_nv).performClick();
		type(registe, R.id.registe_password, "pinot77");
		type(registe, R.id.registe_password2, "pinot77");
		click(registe, R.id.registe_button);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(registe.isFinishing());
		// Registering also logs the new user in: id and token are stored without visiting the
		// log-in screen.
		String userid = prefs().getString("user_id");
		assertFalse(userid.isEmpty());
		assertFalse(prefs().getString("pts_token").isEmpty());
		assertEquals("新酒友", prefs().getString("user_nickname"));
		assertEquals("1", prefs().getString("user_sex")); // sent after registering, read back with the profile

		logOut();
		LoginActivity login = logIn("newbie@example.com", "pinot77");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		// Logging in again must return the same id registration gave, proving the account itself
		// was stored, not only the session.
		assertEquals(userid, prefs().getString("user_id"));
		assertFalse(prefs().getString("pts_token").isEmpty());
		assertEquals("新酒友", prefs().getString("user_nickname"));
		assertEquals("newbie@example.com", prefs().getString("user_email"));
	}

	@Test
	public void emptyFieldsWrongPasswordAndTakenNamesAreRefused() {
		// An empty name is refused first; the password is only checked once a name is present.
		LoginActivity login = logIn("", "wine123");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_user_name, "wang@example.com");
		type(login, R.id.login_user_password, "");
		click(login, R.id.login_btn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Both refusals happen before any request, so no progress dialog has been shown.
		assertNull(ShadowDialog.getLatestDialog()); // no request, so no "正在登录..."

		type(login, R.id.login_user_password, "wine321");
		click(login, R.id.login_btn);
		assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A rejected log-in stores no id or token; empty strings are what getString returns for
		// unset keys here.
		assertEquals("", prefs().getString("user_id"));
		assertEquals("", prefs().getString("pts_token"));

		RegisteActivity registe = start(RegisteActivity.class, new Intent());
		type(registe, R.id.registe_email, "wang@example.com");
		type(registe, R.id.registe_nickname, "新酒友");
		type(registe, R.id.registe_password, "pinot77");
		type(registe, R.id.registe_password2, "pinot78");
		click(registe, R.id.registe_button);
		// Mismatched passwords are caught on the device; the two refusals that follow come from
		// the backend, whose seed users already hold that email and nickname.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(registe, R.id.registe_password2, "pinot77");
		click(registe, R.id.registe_button);
		assertEquals("此邮箱已被注册", ShadowToast.getTextOfLatestToast());
		type(registe, R.id.registe_email, "new@example.com");
		type(registe, R.id.registe_nickname, "红酒丽人");
		click(registe, R.id.registe_button);
		assertEquals("此昵称已被注册，换一个试试吧", ShadowToast.getTextOfLatestToast());
		assertFalse(registe.isFinishing());
		assertEquals("", prefs().getString("user_id"));
	}

	@Test
	public void weiboLogInShowsTheBindingOnAccountBind() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// The Weibo button logs in with no fields typed; the Weibo user's nickname becomes the
		// session nickname.
		click(login, R.id.login_weibo_land);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertFalse(prefs().getString("user_id").isEmpty());
		assertFalse(prefs().getString("pts_token").isEmpty());
		assertEquals("新浪用户0001", prefs().getString("user_nickname"));

		AccountBindActivity bind = start(AccountBindActivity.class, new Intent());
		// Only the Sina mark shows after a Weibo log-in; the other service's mark stays hidden.
		assertEquals(View.VISIBLE, mark(bind, R.id.isbind_sina_img));
		assertEquals(View.INVISIBLE, mark(bind, R.id.isbind_qq_img));
	}

	@Test
	public void bindingWeiboToAnAccountAndToASecondOne() {
		logIn("wang@example.com", "wine123");
		AccountBindActivity bind = start(AccountBindActivity.class, new Intent());
		assertEquals("账户绑定", ((android.widget.TextView) bind.findViewById(R.id.title)).getText().toString());
		assertEquals(View.INVISIBLE, mark(bind, R.id.isbind_sina_img));
		// Binding updates the mark in place, without restarting the screen.
		click(bind, R.id.bind_sina_layout);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, mark(bind, R.id.isbind_sina_img));

		logOut();
		logIn("lily@example.com", "lily2013");
		bind = start(AccountBindActivity.class, new Intent());
		// The second seed user tries to bind the same Weibo identity, now held by the first
		// account, and is refused, so its mark stays hidden.
		click(bind, R.id.bind_sina_layout);
		assertEquals("该账号已被绑定", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, mark(bind, R.id.isbind_sina_img));
	}
}

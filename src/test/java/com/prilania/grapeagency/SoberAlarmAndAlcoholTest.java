/*
 * Exercises the sober-alarm flow and the blood-alcohol calculator. The alarm tests set the hour
 * and minute wheels, check that the begin button passes a time in seconds to the countdown screen,
 * and run that countdown against a real SoberAlarmService, which startCountdown wires into the
 * shadow application's service binding. Other tests cover the stop broadcast, cancelling from the
 * countdown, and the calculator form. For the form, count fills the fields, optionally picks
 * female, submits, and returns the result screen, whose concentration and note are then asserted.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.AlcoholCountActivity;
import com.prilania.grapeagency.activitys.AlcoholResultActivity;
import com.prilania.grapeagency.activitys.HomePageActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.SoberAlarmActivity;
import com.prilania.grapeagency.activitys.SoberAlarmStartActivity;
import com.prilania.grapeagency.activitys.WhySoberActivity;
import com.prilania.grapeagency.service.SoberAlarmService;
import com.prilania.grapeagency.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoberAlarmAndAlcoholTest extends AppTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the countdown screen with the intent given; the service it starts and binds runs for real. */
	private SoberAlarmStartActivity startCountdown(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// The service is created first so that its binder can be registered before the activity
		// calls bindService.
		ServiceController<SoberAlarmService> service = Robolectric.buildService(SoberAlarmService.class).create();
		// Registers that binder under the service's component name, so the activity's bind
		// receives this same service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoberAlarmService.class),
				service.get().onBind(null));
		// Only create and start run here, leaving resume until the service has had its start
		// command.
		ActivityController<SoberAlarmStartActivity> screen = Robolectric.buildActivity(SoberAlarmStartActivity.class, intent)
				.create().start();
		// As on a device, the service gets its start command before the screen's connection is called.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		return screen.resume().visible().get();
	}

	@Test
	public void countdownFromTheWheelsEndsWithANotification() throws Exception {
		Intent fromDetails = new Intent().putExtra("c_name", "拉菲").putExtra("e_name", "Lafite")
				.putExtra("timeNum", "90分钟").putExtra("is_visible", true);
		SoberAlarmActivity alarm = start(SoberAlarmActivity.class, fromDetails);
		WheelView hours = (WheelView) alarm.findViewById(R.id.alarm_wheelview_hours);
		WheelView mins = (WheelView) alarm.findViewById(R.id.alarm_wheelview_mins);
		// The 90分钟 from timeNum is split into 1 hour and 30 minutes on the two wheels.
		assertEquals("90分钟", text(alarm, R.id.time_text));
		assertEquals(1, hours.getCurrentItem());
		assertEquals(30, mins.getCurrentItem());
		alarm.findViewById(R.id.alarm_why_sober).performClick();
		Activity why = follow(alarm);
		assertTrue(why instanceof WhySoberActivity);
		assertEquals("为什么醒酒", text(why, R.id.title));
		// Zeroing both wheels makes the minutes wheel correct itself, so an alarm cannot be set to
		// zero time.
		hours.setCurrentItem(0);
		mins.setCurrentItem(0);
		assertEquals(1, mins.getCurrentItem()); // 0:00 becomes 0:01
		// Here the minutes are zeroed while hours are 1 and then hours drop to 0, so the
		// correction must also fire when the hours wheel moves.
		hours.setCurrentItem(1);
		mins.setCurrentItem(0);
		hours.setCurrentItem(0);
		assertEquals(1, mins.getCurrentItem()); // so does 1:00 rolled back to 0:00
		alarm.findViewById(R.id.begin_alarm).performClick();
		Intent next = shadowOf(alarm).getNextStartedActivity();
		// The alarm_time extra is in seconds, so 0 h 1 min is sent as 60.
		assertEquals(60, next.getIntExtra("alarm_time", 0));
		assertTrue(alarm.isFinishing());

		// The same intent with two seconds instead of a minute keeps the test short.
		SoberAlarmStartActivity countdown = startCountdown(next.putExtra("alarm_time", 2));
		assertEquals("拉菲", text(countdown, R.id.sober_alarm_start_grape_name));
		// The remaining time is shown as HH:MM:SS, so 2 seconds reads 00:00:02, and 600 seconds
		// later reads 00:10:00.
		assertEquals("00:00:02", text(countdown, R.id.alarm_time));
		NotificationManager nm = (NotificationManager) countdown.getSystemService(Activity.NOTIFICATION_SERVICE);
		// Polls up to 100 times, 100 ms apart (about 10 seconds), idling the main looper each
		// round so that queued callbacks reach the view; the loop stops once a notification exists
		// and the display reads 00:00:00.
		for (int i = 0; i < 100 && (shadowOf(nm).size() == 0 || !text(countdown, R.id.alarm_time).equals("00:00:00")); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("00:00:00", text(countdown, R.id.alarm_time));
		// Takes the first notification posted, whose title and text come from the alarm's end.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("葡萄社醒酒提示", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("时间到了", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void alarmWithNoPresetTimeStartsAtOneMinute() {
		// Without a timeNum extra, begin still sends 60 seconds, the same one-minute floor the
		// wheels enforce.
		SoberAlarmActivity alarm = start(SoberAlarmActivity.class, new Intent());
		alarm.findViewById(R.id.begin_alarm).performClick();
		assertEquals(60, shadowOf(alarm).getNextStartedActivity().getIntExtra("alarm_time", 0));
	}

	@Test
	public void alarmStopBroadcastStopsTheAlarmService() {
		Application app = RuntimeEnvironment.getApplication();
		// Two screens are started, and the two stop assertions below expect one stop from each.
		start(HomePageActivity.class, new Intent());
		start(SoberAlarmActivity.class, new Intent());
		// The broadcast reaches the receivers only when the main looper is idled on the next line.
		app.sendBroadcast(new Intent("alarm_service"));
		shadowOf(Looper.getMainLooper()).idle();
		// Each screen's receiver stops the service by name: an intent with only an action stops none.
		assertEquals(SoberAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(SoberAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void cancelReturnsToTheAlarmScreen() {
		// A tap before the service has connected closes the screen too.
		Application app = RuntimeEnvironment.getApplication();
		// An unbindable component makes bindService fail, so this screen never gets a service
		// connection before the cancel tap.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SoberAlarmService.class));
		// setup runs create, start, resume and visible in one call.
		SoberAlarmStartActivity early = Robolectric.buildActivity(SoberAlarmStartActivity.class, new Intent()).setup().get();
		early.findViewById(R.id.cancel_alarm).performClick();
		assertTrue(early.isFinishing());

		// is_visible false is carried on to the alarm screen that cancel opens, where the layout
		// checked below must be GONE.
		SoberAlarmStartActivity countdown = startCountdown(new Intent().putExtra("alarm_time", 600).putExtra("is_visible", false));
		assertEquals("00:10:00", text(countdown, R.id.alarm_time));
		countdown.findViewById(R.id.cancel_alarm).performClick();
		assertTrue(countdown.isFinishing());
		Activity alarm = follow(countdown);
		assertTrue(alarm instanceof SoberAlarmActivity);
		assertEquals("醒酒提醒", text(alarm, R.id.title));
		assertEquals(View.GONE, alarm.findViewById(R.id.sober_alam_layout_linearlayout).getVisibility());
	}

	private AlcoholResultActivity count(Intent intent, String abv, String ml, String kg, boolean female, String hours) {
		AlcoholCountActivity form = start(AlcoholCountActivity.class, intent);
		// A null abv leaves that field untouched, as for a wine whose strength comes in with the
		// intent.
		if (abv != null) {
			((EditText) form.findViewById(R.id.alcohol_jiujingdu)).setText(abv);
		}
		((EditText) form.findViewById(R.id.alcohol_yinjiiuliang)).setText(ml);
		((EditText) form.findViewById(R.id.alcohol_weight)).setText(kg);
		if (female) {
			form.findViewById(R.id.female).performClick();
		}
		((EditText) form.findViewById(R.id.alcohol_time_ed)).setText(hours);
		// Submitting opens the result screen, which follow returns.
		form.findViewById(R.id.start_alcohol).performClick();
		return (AlcoholResultActivity) follow(form);
	}

	@Test
	public void drinksShowTheirBloodAlcoholAndNote() {
		// Flags 1 and 0 pick the two ways into the form; with 1 the wine-name row is hidden, as
		// the empty-field test checks.
		Intent fromHome = new Intent().setFlags(1);
		AlcoholResultActivity low = count(fromHome, "5", "100", "70", false, "0");
		assertEquals("0.08", text(low, R.id.result_nongdu));
		// At 0.08 the note layout stays hidden, while at 0.30 and 1.34 it shows; the 0.30 note
		// states the 0.2 to 0.8 mg/ml drink-driving band.
		assertEquals(View.GONE, low.findViewById(R.id.alcohol_result_layout_linear).getVisibility());

		Intent fromDetails = new Intent().setFlags(0).putExtra("c_name", "拉菲").putExtra("e_name", "Lafite")
				.putExtra("alcoholcount", "12.5");
		AlcoholResultActivity drinking = count(fromDetails, null, "150", "60", true, "1");
		assertEquals("0.30", text(drinking, R.id.result_nongdu));
		assertEquals(View.VISIBLE, drinking.findViewById(R.id.alcohol_result_layout_linear).getVisibility());
		assertTrue(text(drinking, R.id.result_shuoming).contains("≥0.2毫克/毫升,<0.8毫克/毫升属于饮酒驾车行为"));

		AlcoholResultActivity drunk = count(fromHome, "40", "200", "70", false, "0");
		assertEquals("1.34", text(drunk, R.id.result_nongdu));
		assertEquals(View.VISIBLE, drunk.findViewById(R.id.alcohol_result_layout_linear).getVisibility());
	}

	@Test
	public void emptyFieldAsksForIt() {
		AlcoholCountActivity form = start(AlcoholCountActivity.class, new Intent().setFlags(1));
		assertEquals(View.GONE, form.findViewById(R.id.alcohol_jiukuan_name_layout).getVisibility());
		int[] fields = { R.id.alcohol_jiujingdu, R.id.alcohol_yinjiiuliang, R.id.alcohol_weight, R.id.alcohol_time_ed };
		String[] toasts = { "请输入酒精度！", "请输入饮酒量！", "请输入体重！", "请输入饮酒后的时间！" };
		// Each round clicks with the fields filled so far, so the toast names the first empty
		// field in form order, and no result screen starts; that field is then set to 1 before the
		// next round.
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.start_alcohol).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(form).getNextStartedActivity());
			((EditText) form.findViewById(fields[i])).setText("1");
		}
	}
}

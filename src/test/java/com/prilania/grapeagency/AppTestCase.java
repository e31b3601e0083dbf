package com.prilania.grapeagency;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.google.gson.JsonObject;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend replacement answers on 127.0.0.1 with fresh data, the app's
 * singletons and its running-alarm flag start again for each test's new application, and screens
 * are started and followed the way the app starts them.
 */
public abstract class AppTestCase {

	@Before
	public void startBackend() {
		String base = BackendServer.start();
		// Each test starts from fresh backend data.
		BackendServer.reset();
		// The app's server and weibo addresses both point at the replacement.
		System.setProperty("grapeagency.server", base);
		System.setProperty("grapeagency.weibo", base);
		// Dropping the cached singletons makes the next use build them again for this test's
		// application.
		ReflectionHelpers.setStaticField(ItotemNetLib.class, "mLib", null);
		ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "instance", null);
		GrapeAgencyApplication.isServiceRun = false;
		// Embedded activities (tabs, activity groups) need this under the host on SDK 35.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Runs the main looper until every network task has finished and posted its result. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		do {
			// Idling first runs posted results, which may start further tasks. So the loop ends
			// only when nothing is active, queued, handed over or posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && serialIdle() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				// Gives the background threads time to run.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		// After 20 s of waiting the test fails.
		throw new AssertionError("network tasks still running");
	}

	/**
	 * The pool counts a task handed to an idle thread as active only once that thread has taken it;
	 * AsyncTask's serial executor holds it as mActive from hand-off until it has posted its result.
	 */
	private static boolean serialIdle() {
		synchronized (AsyncTask.SERIAL_EXECUTOR) {
			return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null;
		}
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// setup brings the screen to resumed. settle then lets tasks started in onStart finish.
		settle();
		return activity;
	}

	/** The backend replacement's data, as its replies read it. */
	public static JsonObject data() {
		// The field names "api" and "d" must match the backend replacement's fields.
		return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(BackendServer.class, "api"), "d");
	}

	/** Adds to the data a copy of a list's row with some fields (name, value, ...) changed. */
	public static void copy(String list, int row, String... fields) {
		JsonObject copy = data().getAsJsonArray(list).get(row).getAsJsonObject().deepCopy();
		// fields come in name, value pairs, and each value is stored as a string. An odd count
		// throws on the last name.
		for (int i = 0; i < fields.length; i += 2) {
			copy.addProperty(fields[i], fields[i + 1]);
		}
		data().getAsJsonArray(list).add(copy);
	}

	/** The server stops answering, or answers again. */
	public static void serverDown(boolean down) {
		// The app is pointed at port 1 on this host, where nothing is expected to answer. The
		// network singleton is dropped, so the new address is used.
		System.setProperty("grapeagency.server", down ? "http://127.0.0.1:1/" : BackendServer.start());
		ReflectionHelpers.setStaticField(ItotemNetLib.class, "mLib", null);
	}

	/** The user leaves the screen for another one and comes back. */
	public static void leaveAndReturn(ActivityController<?> screen) {
		// restart runs onStart again, so BaseActivity's three hooks run again.
		screen.pause().stop().restart().resume();
		settle();
	}

	/** Starts the screen that from asked for last, with the intent it sent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// Takes the intent off Robolectric's record, so a second call does not return the same
		// screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", next);
		try {
			// The intent must name its class explicitly. An implicit intent has no component here.
			return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}

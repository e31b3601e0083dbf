package com.prilania.grapeagency;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.grapeagency.activitys.MainActivity;
import com.prilania.grapeagency.activitys.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp): with the backend replacement running,
 * launches the manifest's launcher screen, goes through the guide and the splash into the main
 * screen, prints its visible texts and writes a picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		// The main screen hosts child activities, and the name printed is the one currently shown.
		System.out.println("Main screen (" + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() + "):");
		for (String text : texts(main.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		View decor = main.getWindow().getDecorView();
		// The picture takes the decor's laid-out size. The class's NATIVE graphics mode is what
		// makes draw() put real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the project root when run
		// through Maven.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/main-screen.png");
	}

	/** Starts the launcher screen and follows it, the guide's last button and the splash, to the main screen. */
	public static MainActivity launch() throws InterruptedException {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = start(launcherClass(launcher), launcher);
		ViewPager guide = (ViewPager) screen.findViewById(R.id.guide_vp);
		// A launcher screen that finishes at once has already passed the user on and shows no
		// guide. Only on a first run is there a guide to page through.
		if (!screen.isFinishing()) { // first run: swipe to the last guide page and tap its button
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			settle();
			screen.findViewById(R.id.guidepager_4_btn).performClick();
		}
		Activity splash = follow(screen);
		// This waits up to 100 passes of 50 ms, five seconds in all, for the splash to start the
		// next screen.
		for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50); // the splash waits a second on its own thread
		}
		return follow(splash);
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> launcherClass(Intent launcher) {
		assertNotNull("no launcher screen", launcher);
		try {
			return (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown text views under the view, in screen order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// A view's own text comes before its children's, and empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}

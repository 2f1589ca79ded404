/*
 * Walks the app under Robolectric from its launcher activity through each screen it goes on to
 * open, with native graphics so the pictures have real pixels. Each screen is idled, saved as a
 * numbered picture and its texts printed. App.next() then hands over the activity the current
 * screen started, and a null ends the walk.
 */
package com.jd.pet;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/**
 * The start (README: bash build.sh start): the replacement server is up (AppRunner), the manifest's
 * launcher activity is launched, and the app is followed from screen to screen; each screen's texts are
 * printed and its picture written under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	/**
	 * Counts the screens shown so far, so the picture names sort in the order visited. For
	 * example, the third screen, a HomeActivity, is saved as 03-HomeActivity.png.
	 */
	private int mScreen;

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		while (activity != null) {
			show(activity);
			// Two idle seconds let delayed work on the main looper run, so a screen that moves on
			// by itself after a pause has started its successor before App.next() looks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			activity = App.next();
		}
	}

	private void show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		File file = new File("target/screens", String.format("%02d-%s.png", ++mScreen, activity.getClass().getSimpleName()));
		App.screenshot(activity, file);
		System.out.println("== " + activity.getClass().getName() + "  (" + file + ")");
		for (String text : App.texts(activity)) {
			System.out.println("   " + text);
		}
	}
}

/*
 * Checks app start-up. SplashActivity seeds the reference lists into the database and refreshes
 * them from the server once they are old. HomeActivity shows the guide on the first run and offers
 * an update when the server holds a newer version. Activities are built with Robolectric, and the
 * main looper's clock is advanced where the app waits. Asynchronous work is awaited with
 * App.waitFor. Server data is put into PetServer.store() before the activity that reads it is
 * built.
 */
package com.jd.pet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.GuideActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.SplashActivity;
import com.jd.pet.ui.fragment.PlazaFragment;
import com.jd.pet.ui.fragment.UpdateDialogFragment;

import petserver.PetServer;

public class StartTest extends AppTest {

	/** The first start ships the reference lists into the database, then goes on to the home screen. */
	@Test
	public void splashSeedsDatabaseThenOpensHome() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A positive persistentDataUpdateAt shows that setup recorded the time of the seeding.
		assertTrue(Session.instance(splash).persistentDataUpdateAt > 0);
		DatabaseAccessor db = DatabaseAccessor.instance(splash);
		// 4 provinces, 7 pet classes and a state with id 3 are what the shipped lists hold, so
		// these numbers must follow those lists.
		assertEquals(4, db.queryAllProvince().size());
		assertEquals(7, db.queryAllPetClassType().size());
		assertNotNull(db.queryStateById(3));

		// One second of simulated time lets the splash finish and start the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		assertTrue(App.next() instanceof HomeActivity);
	}

	/** Lists older than three days are fetched again from the server, and the time of the refresh is kept. */
	@Test
	public void oldListsAreRefreshedFromServer() throws Exception {
		// A first splash run seeds the database, so the second run below finds lists that already
		// exist.
		Robolectric.buildActivity(SplashActivity.class).setup();
		synchronized (PetServer.store()) {
			// City 103 exists only on the server, so its arrival in the database shows the lists
			// were fetched again.
			PetServer.store().areas.get(0).add(103, "Chaoyang", "chaoyang");
		}
		Session session = Session.instance(RuntimeEnvironment.getApplication());
		// 4 days back is 4*24*3600*1000 = 345600000 ms, past the three-day limit. The L keeps the
		// arithmetic in long.
		session.persistentDataUpdateAt = System.currentTimeMillis() - 4L * 24 * 3600 * 1000;
		final DatabaseAccessor db = DatabaseAccessor.instance(RuntimeEnvironment.getApplication());
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The refresh runs asynchronously, so the test waits until city 103 can be read from the
		// database.
		App.waitFor(() -> db.queryCityById(103) != null);
		// The saved values live in a preferences file named after the Session class. Reading that
		// file checks what was written, not only the in-memory field.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences(Session.class.getName(), Context.MODE_PRIVATE);
		// start was taken before the refresh began, so a saved time at or after it shows the
		// refresh stored its own time.
		App.waitFor(() -> saved.getLong("persistentDataUpdateAt", 0) >= start);
	}

	/** The first run shows the guide once; its start button closes it. */
	@Test
	public void firstRunShowsGuideOnce() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		GuideActivity guide = App.next();
		assertNotNull(guide);
		// The flag is already cleared while the guide shows, which is what keeps the guide from
		// appearing again.
		assertFalse(Session.instance(guide).isFirstRun);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Jumps to page 2 without animation, since the start button is expected on that page.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager holds several pages as children, so only the start button that is visible is
		// clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		assertTrue(guide.isFinishing());

		// A second HomeActivity must start nothing and show the plaza in its container.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNull(shadowOf(home).getNextStartedActivity());
		Fragment plaza = home.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(plaza instanceof PlazaFragment);
	}

	/** The update dialog shows when the server holds a newer version, and not when it is the same. */
	@Test
	public void updateDialogOnlyForNewerVersion() throws Exception {
		final HomeActivity same = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until the version check's loaders have finished, so the null check below is not
		// made before the check could show a dialog.
		App.waitFor(() -> !same.getSupportLoaderManager().hasRunningLoaders());
		assertNull(findUpdateDialog(same));

		PetServer.store().setLatestVersion("2.0", "Faster", false);
		final HomeActivity older = Robolectric.buildActivity(HomeActivity.class).setup().get();
		App.waitFor(() -> findUpdateDialog(older) != null);
	}

	private static UpdateDialogFragment findUpdateDialog(HomeActivity home) {
		// Returns the first UpdateDialogFragment among the activity's own fragments, or null when
		// none is attached.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof UpdateDialogFragment) {
				return (UpdateDialogFragment) fragment;
			}
		}
		return null;
	}
}

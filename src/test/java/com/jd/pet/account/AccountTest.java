/*
 * Tests the account part of the home screen's slide menu, and the settings screen's sign-out,
 * against the in-process PetServer. Each test seeds the server's Store directly, builds
 * HomeActivity through home(), then reads the menu's texts and the alpha of the unread badge. Menu
 * data arrives only after a server round trip, so checks wait through App.waitFor. One test stops
 * the server to reach the cached copy and restarts it in a finally, because later tests use the
 * same server.
 */
package com.jd.pet.account;

import static com.jd.pet.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AccountSetupActivity;
import com.jd.pet.ui.activity.HomeActivity;

import petserver.PetServer;
import petserver.Store;

public class AccountTest extends AppTest {

	/** The slide menu shows the signed-in user's profile and counts, and the cached copy offline. */
	@Test
	public void menuShowsAccountSummaryThenCachedCopy() throws Exception {
		Store.User erin = App.signIn("erin");
		Store.User other = PetServer.store().addUser("frank", "secret1", null, "Frank");
		// Records and user fields are changed while holding the store's lock, the same way every
		// direct edit of the store in these tests is done.
		synchronized (PetServer.store()) {
			erin.nickName = "Erin";
			// These area codes are what the menu renders as the location asserted below.
			erin.areaCodeRoot = 1;
			erin.areaCode = 101;
			Store.Status status = new Store.Status();
			status.userId = erin.id;
			PetServer.store().statuses.add(status);
			// The follow points from frank to erin, so erin follows nobody and has one follower;
			// the menu shows this as "0/1".
			Store.Follow follow = new Store.Follow();
			follow.userId = other.id;
			follow.friendUserId = erin.id;
			PetServer.store().follows.add(follow);
		}
		// One message to erin gives a message count of 1 and makes the menu button's unread badge
		// fully opaque (alpha 255).
		PetServer.store().addMessage(erin.id, 1, 1, 0, other.id, "hi");

		final HomeActivity home = home().get();
		home.findViewById(R.id.navigation_primary_icon).performClick();
		App.waitFor(() -> "Erin".equals(text(home, R.id.account_nickname)));
		assertEquals("北京东城", text(home, R.id.account_location));
		assertEquals("erin", text(home, R.id.account_jd));
		assertEquals("1", text(home, R.id.account_message_count));
		assertEquals("1", text(home, R.id.account_release_count));
		assertEquals("0/1", text(home, R.id.account_follow_count));
		assertEquals("0", text(home, R.id.account_collect_count));
		assertEquals(255, badge(home));

		// With the server down, a newly built home screen can only fill the menu from what the
		// first one cached.
		PetServer.stop();
		try {
			final HomeActivity offline = home().get();
			App.waitFor(() -> "Erin".equals(text(offline, R.id.account_nickname)));
			assertEquals("0/1", text(offline, R.id.account_follow_count));
		} finally {
			// Restarting in the finally keeps the server up for the tests that follow, even when
			// an assertion above fails.
			PetServer.start(80, 443);
		}
	}

	/** Signed out, the menu offers sign-in and sign-up, and settings offers no sign-out. */
	@Test
	public void signedOutMenuAndNoSignOut() throws Exception {
		HomeActivity home = home().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.account_user_no_exist).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.account_user_exist1).getVisibility());
		home.findViewById(R.id.account_message).performClick();
		assertTrue(ShadowToast.showedCustomToast("请先登录", R.id.message));

		home.findViewById(R.id.account_setup).performClick();
		AccountSetupActivity setup = App.next();
		ListView list = (ListView) setup.findViewById(R.id.baseSetupList);
		// Row 4 of the settings list is sign-out; signed out, tapping it must open no confirmation
		// dialog at all.
		list.performItemClick(null, 4, 4);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A token the server no longer knows drops the menu to signed out with a notice. */
	@Test
	public void unknownTokenShowsSignedOut() throws Exception {
		// The stale token is saved before the home screen is built, so its first account request
		// carries it and is refused by the server.
		Session session = Session.instance(RuntimeEnvironment.getApplication());
		session.token = "stale";
		session.save();
		final HomeActivity home = home().get();
		App.waitFor(() -> ShadowToast.showedCustomToast("您还没有登录", R.id.message));
		assertEquals(View.VISIBLE, home.findViewById(R.id.account_user_no_exist).getVisibility());
		// The same Session instance is checked, so this shows the app cleared the token on the
		// shared session, not on a copy.
		assertNull(session.token);
	}

	/** Settings' sign-out row, confirmed, clears the session, broadcasts it, and the menu shows signed out, with no unread badge. */
	@Test
	public void signOutFromSettings() throws Exception {
		Store.User erin = App.signIn("erin");
		PetServer.store().addMessage(erin.id, 1, 1, 0, App.user("frank").id, "hi");
		ActivityController<HomeActivity> controller = home();
		HomeActivity home = controller.get();
		// The badge has to be visible first, so that the zero alpha at the end proves sign-out hid
		// it.
		App.waitFor(() -> badge(home) == 255);
		final List<Intent> broadcasts = new ArrayList<Intent>();
		// The receiver is registered only after the home screen is up, so the single intent
		// expected later is the sign-out broadcast.
		LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, Broadcasts.FILTER_SIGN_IN_SIGN_OUT);

		home.findViewById(R.id.account_setup).performClick();
		AccountSetupActivity setup = App.next();
		ListView list = (ListView) setup.findViewById(R.id.baseSetupList);
		list.performItemClick(null, 4, 4);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(setup::isFinishing);
		Session session = Session.instance(setup);
		assertNull(session.token);
		assertNull(session.cookie);
		assertEquals(1, broadcasts.size());

		// Pausing and resuming the home screen makes it redraw the menu from the now empty
		// session.
		controller.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.account_user_no_exist).getVisibility());
		assertEquals(0, badge(home));
	}

	/** The alpha of the menu button's unread badge. */
	private static int badge(HomeActivity home) {
		ImageButton menu = (ImageButton) home.findViewById(R.id.navigation_primary_icon);
		// The menu icon is a LayerDrawable; the tests here read 255 from its notification layer
		// when there is an unread message and 0 when there is none.
		return ((LayerDrawable) menu.getDrawable()).findDrawableByLayerId(R.id.notification).getAlpha();
	}

	private static ActivityController<HomeActivity> home() {
		// Clearing isFirstRun before building lets the home screen come up without the extra first
		// screen. SoundTest's openFromBox has to take that screen off with App.next().
		Session.instance(RuntimeEnvironment.getApplication()).isFirstRun = false;
		return Robolectric.buildActivity(HomeActivity.class).setup();
	}

}

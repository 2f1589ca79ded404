/*
 * Tests the sign-in screen against PetServer, reached either through the home screen's menu or
 * built straight from SignInActivity.getIntent. Fields are filled with setText, so the screen's
 * own watchers decide whether the button is enabled. Outcomes are read from the shared Session,
 * from the Store, and from sign-in broadcasts that a receiver collects into a list.
 */
package com.jd.pet.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.ForgotPasswordActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.SignInActivity;

import petserver.PetServer;
import petserver.Store;

public class SignInTest extends AppTest {

	/** From the slide menu's sign-in, a user name and password sign the app in and broadcast it. */
	@Test
	public void signInWithPassword() throws Exception {
		// The server holds the user with password "secret1"; the returned object is compared by
		// identity with the user the token resolves to.
		Store.User bob = PetServer.store().addUser("bob", "secret1", null, "Bob");
		SignInActivity signIn = openSignIn();
		// Listening starts before the click, so the one broadcast the sign-in sends is caught.
		List<Intent> broadcasts = listen(signIn);
		type(signIn, "bob", "secret1");
		signIn.findViewById(R.id.signIn).performClick();
		// On success the screen finishes itself with RESULT_OK, so waiting for isFinishing is
		// waiting for the server's answer.
		App.waitFor(signIn::isFinishing);

		Session session = Session.instance(signIn);
		assertSame(bob, PetServer.store().userByToken(session.token));
		assertEquals(bob.cookie, session.cookie);
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals(1, broadcasts.size());
	}

	/** The button stays off until both fields are long enough; a wrong password is refused. */
	@Test
	public void shortFieldsAndWrongPasswordAreRefused() throws Exception {
		PetServer.store().addUser("bob", "secret1", null, "Bob");
		SignInActivity signIn = signInScreen();
		// An empty password keeps the button off, while "bob" with the seven-character "wrong12"
		// turns it on; the password is checked only by the server.
		type(signIn, "bob", "");
		assertFalse(signIn.findViewById(R.id.signIn).isEnabled());
		type(signIn, "bob", "wrong12");
		assertTrue(signIn.findViewById(R.id.signIn).isEnabled());
		signIn.findViewById(R.id.signIn).performClick();
		// A refused sign-in leaves the screen open and stores no token.
		App.waitFor(() -> ShadowToast.showedCustomToast("用户名或密码错误", R.id.message));
		assertFalse(signIn.isFinishing());
		assertNull(Session.instance(signIn).token);
	}

	/** A tried account is kept; picking it fills name and password, its delete button forgets it. */
	@Test
	public void savedAccountIsReusedThenForgotten() throws Exception {
		// carol has no account on the server; the account is kept locally just for being tried.
		SignInActivity first = signInScreen();
		type(first, "carol", "pass123");
		first.findViewById(R.id.signIn).performClick();

		SignInActivity signIn = signInScreen();
		signIn.findViewById(R.id.savedAccount).performClick();
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		ListView list = popup.getListView();
		// populateItems makes the popup's list create its row views, without which the click and
		// getChildAt find nothing.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertEquals("carol", ((EditText) signIn.findViewById(R.id.username)).getText().toString());
		assertEquals("pass123", ((EditText) signIn.findViewById(R.id.password)).getText().toString());

		signIn.findViewById(R.id.savedAccount).performClick();
		list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		shadowOf(list).populateItems();
		// The delete button inside the first row removes the account from both the popup's adapter
		// and the local database.
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(DatabaseAccessor.instance(signIn).queryForAllAccount().isEmpty());
	}

	/** QQ, Sina Weibo and Douban each sign in through the server's joint login as their own user. */
	@Test
	public void signInWithOtherPlatforms() throws Exception {
		// Each button is tried on a fresh screen. The server's unionType for the new user is i +
		// 2, so qq gives 2, sina 3 and douban 4.
		int[] buttons = { R.id.qq, R.id.sina, R.id.douban };
		for (int i = 0; i < buttons.length; i++) {
			SignInActivity signIn = signInScreen();
			signIn.findViewById(buttons[i]).performClick();
			App.waitFor(signIn::isFinishing);
			Store.User user = PetServer.store().userByToken(Session.instance(signIn).token);
			assertEquals(i + 2, user.unionType);
		}
		// Each platform signed in as a new user, so the store, empty at the start, ends with
		// three.
		assertEquals(3, PetServer.store().users.size());
	}

	/** The forgot-password link opens the shop's password page. */
	@Test
	public void forgotPasswordOpensPasswordPage() throws Exception {
		signInScreen().findViewById(R.id.forgotPassword).performClick();
		ForgotPasswordActivity forgot = App.next();
		WebView web = (WebView) forgot.findViewById(R.id.webView);
		assertEquals("https://passport.example/findloginpassword/fillAccountName.action", shadowOf(web).getLastLoadedUrl());
	}

	/** Sign-in as the user reaches it: the home screen's slide menu, signed out. */
	private static SignInActivity openSignIn() throws Exception {
		// Clearing isFirstRun keeps the home screen from starting its first-run screen, so
		// App.next() returns the sign-in screen the menu opened.
		Session.instance(RuntimeEnvironment.getApplication()).isFirstRun = false;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.account_login).performClick();
		return App.next();
	}

	/**
	 * Built straight from SignInActivity's own intent, skipping the home screen and menu.
	 */
	private static SignInActivity signInScreen() {
		return Robolectric.buildActivity(SignInActivity.class,
				SignInActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
	}

	private static void type(Activity activity, String username, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(username);
		((EditText) activity.findViewById(R.id.password)).setText(password);
	}

	private static List<Intent> listen(Context context) {
		// The list is filled on the main looper as broadcasts arrive, so callers read its size
		// after their wait.
		final List<Intent> received = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				received.add(intent);
			}
		}, Broadcasts.FILTER_SIGN_IN_SIGN_OUT);
		return received;
	}
}

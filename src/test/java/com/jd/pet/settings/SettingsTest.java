/*
 * Walks the settings screen as a user reaches it, through SplashActivity, HomeActivity and the
 * slide menu. It taps rows of the settings list by position and checks the page, intent, toast or
 * server record each row leads to. The static helpers home, settings, row, status and idle are
 * shared with QrCodeTest. settings builds on home, and row flushes the main looper with idle
 * before and after each click. Server-side effects are checked in PetServer.store().
 */
package com.jd.pet.settings;

import static com.jd.pet.App.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.constants.Social;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AboutActivity;
import com.jd.pet.ui.activity.AccountSetupActivity;
import com.jd.pet.ui.activity.AddFeedBackActivity;
import com.jd.pet.ui.activity.ChangePasswordActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.SplashActivity;
import com.jd.pet.ui.activity.ThirdPartyAccountActivity;
import com.jd.pet.ui.fragment.UpdateDialogFragment;
import com.jd.pet.utils.ShareUtils;

import petserver.PetServer;
import petserver.Store;

public class SettingsTest extends AppTest {

	/** The change-password row signs in to the shop gateway and opens its page with a one-time key. */
	@Test
	public void changePasswordOpensShopPageWithKey() throws Exception {
		Store.User amy = App.signIn("amy");
		AccountSetupActivity settings = settings();
		row(settings, 2);
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ChangePasswordActivity page = App.next();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The URL must start with the token-login address and end with the URL-encoded target
		// page.
		assertTrue(url, url.startsWith("http://gw.shop.example/tokenLogin?tokenKey="));
		assertTrue(url, url.endsWith("&to=https%3A%2F%2Faccount.shop.example%2Fmodifyloginpassword%2FselectAuthenticationPattern.action%3Fv%3D1"));
		// The key is the text between the first '=' and the first '&'. With the prefix checked
		// above, the first '=' is the one after tokenKey, so "...tokenKey=abc&to=..." gives "abc".
		String key = url.substring(url.indexOf('=') + 1, url.indexOf('&'));
		// The store maps each issued shop token to the id of the user it was issued for. The cast
		// boxes amy.id, so Long is compared with Long.
		assertEquals((Long) amy.id, PetServer.store().shopTokens.get(key));
	}

	/** An unbound platform is authorized from its row, a bound one is unbound after a confirm. */
	@Test
	public void thirdPartyAccountsBindAndUnbind() throws Exception {
		// ShareSDK keeps its platforms for the life of the process, so Weibo is unbound first.
		// This makes the row start unbound whatever an earlier test left behind.
		ShareUtils.unbind(Social.WEIBO);
		App.signIn("amy");
		row(settings(), 3);
		ThirdPartyAccountActivity accounts = App.next();
		ListView list = (ListView) accounts.findViewById(R.id.thirdPartyAccountList);
		// Lets the list lay out its rows, so that getChildAt(0) is not null.
		idle();
		// label_unbind is the status shown for an unbound platform, and label_bind is the status
		// shown for a bound one.
		assertEquals(accounts.getString(R.string.label_unbind), status(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Binding completes asynchronously, so the test waits for the row's label to change.
		App.waitFor(() -> accounts.getString(R.string.label_bind).equals(status(list, 0)));

		// Tapping the row again once it is bound brings up a confirmation dialog instead of
		// starting authorization.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(ShareUtils.isValid(Social.WEIBO));
		assertEquals(accounts.getString(R.string.label_unbind), status(list, 0));
	}

	/** Clearing the cache empties the temp directory and the cache directory. */
	@Test
	public void clearCacheEmptiesTempFiles() throws Exception {
		AccountSetupActivity settings = settings();
		// mkdirs ensures the directory exists, so the file inside it can be created.
		Constants.TEMP_DIRECTORY.mkdirs();
		File temp = new File(Constants.TEMP_DIRECTORY, "photo.jpg");
		File cached = new File(settings.getCacheDir(), "page.html");
		// createNewFile returns false when the file already exists, so leftovers from an earlier
		// run fail the setup here.
		assertTrue(temp.createNewFile() && cached.createNewFile());
		// Row 6 asks for confirmation before clearing, and the positive button confirms.
		row(settings, 6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(temp.exists() || cached.exists());
		assertEquals("清理成功", toast());
	}

	/** Rating opens the market page of this app. */
	@Test
	public void rateOpensMarketPage() throws Exception {
		row(settings(), 7);
		// getNextStartedActivity consumes the queued intent, so each row's start is read only
		// once.
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.jd.pet", market.getDataString());
	}

	/** Feedback is sent to the server, thanked for, and the screen closes. */
	@Test
	public void feedbackIsSent() throws Exception {
		Store.User amy = App.signIn("amy");
		row(settings(), 8);
		AddFeedBackActivity feedback = App.next();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("Please add hamsters");
		// The counter shows the characters typed out of 400. "Please add hamsters" is 6+1+3+1+8 =
		// 19 characters.
		assertEquals("19/400", ((TextView) feedback.findViewById(R.id.count)).getText().toString());
		feedback.findViewById(R.id.navigation_secondary_icon).performClick();
		// Sending finishes the screen only after the report has been sent, so the test waits for
		// finishing.
		App.waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.hint_feedback_commit), toast());
		// The test reads the first stored report, so it assumes no other report was stored during
		// this test.
		Store.Report report = PetServer.store().reports.get(0);
		assertEquals("Please add hamsters", report.opinion);
		assertEquals(amy.id, report.userId);
	}

	/** Send stays off below three characters, and a signed-out user is asked to sign in. */
	@Test
	public void feedbackNeedsTextAndSignIn() throws Exception {
		row(settings(), 8);
		AddFeedBackActivity feedback = App.next();
		View send = feedback.findViewById(R.id.navigation_secondary_icon);
		// The send button starts disabled while the text is empty. "ok" (2 characters) keeps it
		// disabled, and "okay" (4 characters) enables it.
		assertFalse(send.isEnabled());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("ok");
		assertFalse(send.isEnabled());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("okay");
		assertTrue(send.isEnabled());
		send.performClick();
		// No one is signed in here, so the click ends in the sign-in toast and no report reaches
		// the store.
		assertEquals(feedback.getString(R.string.notification_sign_in_required), toast());
		assertTrue(PetServer.store().reports.isEmpty());
	}

	/** About shows the installed version name. */
	@Test
	public void aboutShowsVersion() throws Exception {
		row(settings(), 9);
		AboutActivity about = App.next();
		String name = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		String text = ((TextView) about.findViewById(R.id.version)).getText().toString();
		// The text must contain the installed versionName, and the %s placeholder of the format
		// string must have been filled.
		assertTrue(text, text.contains(name) && !text.contains("%s"));
	}

	/** Checking for updates offers the newer version the server holds. */
	@Test
	public void checkForUpdatesOffersNewerVersion() throws Exception {
		// The newer version is set on the server before settings opens, so the check made from row
		// 10 finds it.
		PetServer.store().setLatestVersion("2.0", "Faster", false);
		AccountSetupActivity settings = settings();
		row(settings, 10);
		// The update dialog is a child fragment of the settings fragment in R.id.accountSetup. It
		// is therefore looked up in that fragment's child manager, not in the activity's manager.
		Fragment setup = settings.getSupportFragmentManager().findFragmentById(R.id.accountSetup);
		App.waitFor(() -> setup.getChildFragmentManager().findFragmentByTag("update") != null);
		// idle() runs the dialog's creation, so getDialog() returns the shown AlertDialog.
		idle();
		UpdateDialogFragment update = (UpdateDialogFragment) setup.getChildFragmentManager().findFragmentByTag("update");
		String message = shadowOf((AlertDialog) update.getDialog()).getMessage().toString();
		assertTrue(message, message.contains("2.0") && message.contains("Faster"));
	}

	/** The account rows need a signed-in user. */
	@Test
	public void accountRowsNeedSignIn() throws Exception {
		AccountSetupActivity settings = settings();
		// Rows 1 to 3 are the account rows. With no one signed in, each tap must show the sign-in
		// toast.
		for (int position = 1; position <= 3; position++) {
			row(settings, position);
			assertEquals(settings.getString(R.string.notification_sign_in_required), toast());
		}
		// None of the three taps started an activity. getNextStartedActivity returns null when
		// nothing is queued.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Settings as a user reaches it: the app starts, the home screen's menu button opens the slide
	 * menu, whose gear opens the settings.
	 */
	static AccountSetupActivity settings() throws Exception {
		home().findViewById(R.id.account_setup).performClick();
		return App.next();
	}

	static HomeActivity home() throws Exception {
		Session session = Session.instance(RuntimeEnvironment.getApplication());
		// isFirstRun is cleared and saved before the splash starts, so HomeActivity does not open
		// the guide. StartTest shows that HomeActivity opens the guide on a first run.
		session.isFirstRun = false;
		session.save();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// One second of simulated time lets the splash's delayed start of HomeActivity run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		HomeActivity home = App.next();
		// Only a signed-in user has account details to load. The test waits for them so later
		// checks do not race that load.
		if (session.token != null) {
			App.waitFor(() -> session.accountDetail != null);
		}
		// The primary navigation icon opens the slide menu, whose entries the callers click.
		home.findViewById(R.id.navigation_primary_icon).performClick();
		idle();
		return home;
	}

	/** Taps the settings row at the position (label rows count). */
	static void row(Activity settings, int position) {
		idle();
		ListView list = (ListView) settings.findViewById(R.id.baseSetupList);
		// getView builds the row fresh from the adapter, so rows that are not laid out can be
		// tapped too. The position is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	static String status(ListView list, int position) {
		// The row must be a laid-out child of the list, so the position has to be among the rows
		// currently shown.
		return ((TextView) list.getChildAt(position).findViewById(R.id.contentLabel)).getText().toString();
	}

	/** Runs the main looper's pending tasks. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

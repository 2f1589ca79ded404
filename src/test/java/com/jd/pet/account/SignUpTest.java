/*
 * Tests the two-tab sign-up screen against PetServer. The first tab signs up by phone with an SMS
 * code; the second by user name, e-mail and password. page() selects a tab and finds that tab's
 * fragment view, and the fields on that view are filled with setText so the buttons' enabling
 * rules run. Outcomes are read from the Store, the shared Session and the toasts shown.
 */
package com.jd.pet.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.EulaActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.SignUpActivity;
import com.jd.pet.ui.fragment.SignUpByPhoneFragment;
import com.jd.pet.ui.fragment.SignUpByUsernameFragment;
import com.jd.pet.ui.fragment.SignUpDialogFragment;

import petserver.PetServer;
import petserver.Store;

public class SignUpTest extends AppTest {

	/**
	 * Eleven digits; the ten-digit number tried below keeps the send-code button off.
	 */
	private static final String PHONE = "13800138000";

	/** From the slide menu's sign-up, an SMS code sent to the phone signs the new user up and in; the screen then closes cleanly. */
	@Test
	public void signUpWithPhoneAndCode() throws Exception {
		Session.instance(RuntimeEnvironment.getApplication()).isFirstRun = false;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.account_register).performClick();
		// A controller rather than just the activity is needed so the screen can be closed through
		// its whole lifecycle at the end.
		ActivityController<SignUpActivity> controller = App.nextController();
		final SignUpActivity signUp = controller.get();
		View page = page(signUp, 0);
		type(page, R.id.phone, PHONE);
		final Button validate = (Button) page.findViewById(R.id.validate);
		validate.performClick();
		// Once the code is sent the button turns off and shows a countdown.
		App.waitFor(() -> !validate.isEnabled());
		// 11\d matches 110 to 119, so the resend countdown shown is still in that range.
		assertTrue(validate.getText().toString().matches("重新发送（11\\d秒）"));

		// lastSmsCode reads the code the server generated for this phone, so the right code is
		// entered.
		type(page, R.id.validateCode, PetServer.store().lastSmsCode(PHONE));
		// The countdown keeps the button off even after a code is typed.
		assertFalse(validate.isEnabled());
		((CheckBox) page.findViewById(R.id.eula)).setChecked(true);
		page.findViewById(R.id.signUp).performClick();
		// Success shows the signUpTip dialog fragment instead of finishing the screen, so the test
		// waits for that fragment.
		App.waitFor(() -> signUp.getSupportFragmentManager().findFragmentByTag("signUpTip") instanceof SignUpDialogFragment);
		// A phone sign-up creates a user whose name is the phone number, and the session is signed
		// in as that user.
		Store.User user = PetServer.store().userByName(PHONE);
		assertSame(user, PetServer.store().userByToken(Session.instance(signUp).token));
		// App.close is given the controller so the screen is closed while the dialog is still
		// showing.
		App.close(controller);
	}

	/** The buttons wait for an 11-digit phone, a code and the EULA; a wrong code is refused. */
	@Test
	public void phoneSignUpNeedsFieldsAndTheRightCode() throws Exception {
		SignUpActivity signUp = signUpScreen();
		View page = page(signUp, 0);
		type(page, R.id.phone, "1380013800");
		assertFalse(page.findViewById(R.id.validate).isEnabled());
		type(page, R.id.phone, PHONE);
		assertTrue(page.findViewById(R.id.validate).isEnabled());
		// With a code typed but the EULA still unchecked, sign-up stays off; checking it enables
		// the button.
		type(page, R.id.validateCode, "000000");
		// "000000" was never sent by the server for this phone, which refuses it and stores no
		// token.
		assertFalse(page.findViewById(R.id.signUp).isEnabled());
		((CheckBox) page.findViewById(R.id.eula)).setChecked(true);
		page.findViewById(R.id.signUp).performClick();
		App.waitFor(() -> ShadowToast.showedCustomToast("验证码错误", R.id.message));
		assertNull(Session.instance(signUp).token);
	}

	/** The second tab signs a user up by name, e-mail and password, then closes. */
	@Test
	public void signUpWithUsernameAndEmail() throws Exception {
		final SignUpActivity signUp = signUpScreen();
		View page = page(signUp, 1);
		fillUsernameForm(page, "dave", "secret1");
		page.findViewById(R.id.signUp).performClick();
		App.waitFor(signUp::isFinishing);
		Store.User dave = PetServer.store().userByName("dave");
		assertEquals("dave@example.com", dave.email);
		assertEquals(Store.md5("secret1"), dave.pwdMd5);
	}

	/** A confirmation that differs keeps the button off; a name already taken is refused. */
	@Test
	public void usernameSignUpNeedsMatchingPasswordsAndAFreeName() throws Exception {
		PetServer.store().addUser("dave", "other12", null, "Dave");
		SignUpActivity signUp = signUpScreen();
		View page = page(signUp, 1);
		fillUsernameForm(page, "dave", "secret1");
		// A confirmation differing in one character is enough to keep the button off.
		type(page, R.id.confimrPassword, "secret2");
		assertFalse(page.findViewById(R.id.signUp).isEnabled());
		type(page, R.id.confimrPassword, "secret1");
		page.findViewById(R.id.signUp).performClick();
		// The name was taken before the screen opened, so the server refuses it and the screen
		// stays open.
		App.waitFor(() -> ShadowToast.showedCustomToast("用户名已存在", R.id.message));
		assertFalse(signUp.isFinishing());
	}

	/** The EULA words of the check box open the agreement page. */
	@Test
	public void eulaLinkOpensAgreement() throws Exception {
		CheckBox eula = (CheckBox) page(signUpScreen(), 0).findViewById(R.id.eula);
		Spanned text = (Spanned) eula.getText();
		// The check box's text carries a ClickableSpan over the EULA words, and calling its
		// onClick opens the agreement the way a tap on those words would.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(eula);
		EulaActivity activity = App.next();
		WebView web = (WebView) activity.findViewById(R.id.webView);
		assertEquals("file:///android_asset/eula.html", shadowOf(web).getLastLoadedUrl());
		// The page loaded is a local asset, and that asset must exist in the APK.
		assertNotNull(activity.getAssets().open("eula.html"));
	}

	private static SignUpActivity signUpScreen() {
		return Robolectric.buildActivity(SignUpActivity.class,
				SignUpActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
	}

	/** The tab's fragment view, its tab selected. */
	private static View page(SignUpActivity signUp, int tab) throws Exception {
		// The switch is made without smooth scrolling, and the idle wait that follows lets the
		// pager attach the page's fragment and create its view.
		ViewPager pager = (ViewPager) signUp.findViewById(R.id.signUpViewPager);
		pager.setCurrentItem(tab, false);
		App.waitFor(() -> true);
		// The fragment list can hold null entries and fragments without views, so both are skipped
		// before the type check picks the tab's fragment.
		for (Fragment fragment : signUp.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getView() != null && (tab == 0 ? fragment instanceof SignUpByPhoneFragment
					: fragment instanceof SignUpByUsernameFragment)) {
				return fragment.getView();
			}
		}
		// Fails the test when the selected tab's fragment has no view yet.
		throw new AssertionError("no page " + tab);
	}

	/**
	 * Fills every field the username tab needs, with a matching confirmation and the EULA checked,
	 * so the sign-up button is enabled afterwards.
	 */
	private static void fillUsernameForm(View page, String name, String password) {
		type(page, R.id.username, name);
		type(page, R.id.email, name + "@example.com");
		type(page, R.id.password, password);
		type(page, R.id.confimrPassword, password);
		((CheckBox) page.findViewById(R.id.eula)).setChecked(true);
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}
}

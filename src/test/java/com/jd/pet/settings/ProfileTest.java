/*
 * Checks profile and account changes made from the slide menu, the settings list and the edit and
 * bind screens, against the in-process PetServer store. Screens are reached through SettingsTest's
 * home(), settings() and row(), and idle() runs pending main-looper work between taps. Dialogs are
 * found by fragment tag or as the latest alert dialog. Photos are JPEG bitmaps written by
 * picture() to a cache file or to the camera intent's output Uri, and are handed back with
 * receiveResult. Server state is read under the store's lock.
 */
package com.jd.pet.settings;

import static com.jd.pet.App.dialog;
import static com.jd.pet.App.text;
import static com.jd.pet.settings.SettingsTest.idle;
import static com.jd.pet.App.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.MediaStoreStandIn;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AccountBindActivity;
import com.jd.pet.ui.activity.AccountSetupActivity;
import com.jd.pet.ui.activity.ChangePasswordActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.UpdateUserActivity;
import com.jd.pet.ui.fragment.AccountBindJDFragment;
import com.jd.pet.ui.fragment.AccountBindPhoneFragment;

import me.evvedor.multichoicegallery.MultiChoiceGallery;
import petserver.PetServer;
import petserver.Store;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

	@Before
	public void storage() {
		// Installed before each test, because the avatar and photo tests pick and capture
		// pictures.
		MediaStoreStandIn.install();
	}

	/** A picture picked from the gallery in the slide menu becomes the avatar on the server. */
	@Test
	public void changeAvatarFromGallery() throws Exception {
		Store.User amy = App.signIn("amy");
		HomeActivity home = SettingsTest.home();
		home.findViewById(R.id.account_userPic).performClick();
		idle();
		// Item 1 of the avatar picker starts MultiChoiceGallery. Its result is faked with a file
		// Uri to the cached picture instead of running the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MultiChoiceGallery.class.getName(), gallery.getComponent().getClassName());
		File picture = new File(home.getCacheDir(), "cat.jpg");
		picture(new FileOutputStream(picture));
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The upload is done once the session's iconUrl is set. The URL must name the icon id the
		// store now holds for amy, and the store's images must be keyed by that id.
		App.waitFor(() -> Session.instance(home).accountDetail.iconUrl != null);
		assertTrue(Session.instance(home).accountDetail.iconUrl.contains("/pet/" + icon(amy) + "&"));
		assertTrue(PetServer.store().images.containsKey(icon(amy)));
	}

	/** The picker still starts the gallery after the menu is recreated, and an upload started while the details load loses neither. */
	@Test
	public void changeAvatarAcrossRecreationWhileDetailsLoad() throws Exception {
		Store.User amy = App.signIn("amy");
		// The guide is skipped without the splash screen, so the controller owns the home activity
		// and can recreate it.
		Session.instance(RuntimeEnvironment.getApplication()).isFirstRun = false;
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// The wait lasts until the account details have loaded, and only then is the picker
		// opened.
		App.waitFor(() -> Session.instance(controller.get()).accountDetail != null);
		controller.get().findViewById(R.id.account_userPic).performClick();
		idle();
		// The picker is recreated along with the activity. It is found again as the dialog
		// fragment tagged ImagePick and must still start the gallery.
		controller.recreate();
		HomeActivity home = controller.get();
		idle();
		Dialog picker = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ImagePick")).getDialog();
		shadowOf((AlertDialog) picker).clickOnItem(1);
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File picture = new File(home.getCacheDir(), "cat.jpg");
		picture(new FileOutputStream(picture));
		// Loaders finish first; then a message is added for amy, so that a later reload finds a
		// count of 1.
		App.waitFor(() -> !home.getSupportLoaderManager().hasRunningLoaders());
		PetServer.store().addMessage(amy.id, 1, 1, 0, App.user("frank").id, "hi");
		// The reload started by pause and resume and the upload started by the gallery result both
		// begin while the test holds the store's lock. The wait for the progress dialog inside the
		// block shows the upload has started.
		synchronized (PetServer.store()) {
			controller.pause().resume();
			shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			App.waitFor(() -> Integer.valueOf(R.id.progress).equals(shadowOf(home).getLastShownDialogId()));
		}
		// Both must complete afterwards: the message count proves the reload, and the stored icon
		// proves the upload.
		App.waitFor(() -> "1".equals(text(home, R.id.account_message_count)));
		assertTrue(PetServer.store().images.containsKey(icon(amy)));
	}

	/** Nickname, gender, city, birthday and a camera photo are saved to the server; the account rows still work after. */
	@Test
	public void editProfileAndSave() throws Exception {
		Store.User amy = App.signIn("amy");
		AccountSetupActivity settings = SettingsTest.settings();
		// Row 1 of settings opens the edit screen; row 2 later opens change-password.
		SettingsTest.row(settings, 1);
		UpdateUserActivity edit = App.next();
		assertEquals("amy", text(edit, R.id.user_nick));

		nickname(edit, "Amy Lee");
		((CheckBox) edit.findViewById(R.id.user_sex)).setChecked(true);
		edit.findViewById(R.id.user_city).performClick();
		idle();
		((AlertDialog) dialog(edit, "user_city")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.user_birthday).performClick();
		idle();
		DatePickerDialog birthday = (DatePickerDialog) dialog(edit, "user_birthday");
		// updateDate takes a zero-based month, so 4 is May and the field shows 2010-05-06.
		birthday.updateDate(2010, 4, 6);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.user_photo).performClick();
		idle();
		// Item 0 of the photo picker is the camera; the picture is written to the capture intent's
		// output Uri before RESULT_OK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		picture(edit.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
		App.waitFor(() -> ((ImageView) edit.findViewById(R.id.user_photo)).getDrawable() != null);
		assertEquals("北京-东城", text(edit, R.id.user_city));
		assertEquals("2010-05-06", text(edit, R.id.user_birthday));

		// Saving finishes the screen with the success toast, and the wait covers that.
		edit.findViewById(R.id.navigation_secondary_text).performClick();
		App.waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.user_update_success), toast());
		// Row 2 must still open ChangePasswordActivity after the edit screen has closed.
		SettingsTest.row(settings, 2);
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(App.next() instanceof ChangePasswordActivity);
		synchronized (PetServer.store()) {
			assertEquals("Amy Lee", amy.nickName);
			assertEquals(0, amy.sex);
			assertEquals(1, amy.areaCodeRoot);
			assertEquals(101, amy.areaCode);
			assertEquals("2010-05-06", amy.birthday);
			assertTrue(PetServer.store().images.containsKey(amy.icon));
		}
	}

	/** An empty or too long nickname is refused, and so is saving without one. */
	@Test
	public void nicknameChecks() throws Exception {
		Store.User amy = App.signIn("amy");
		synchronized (PetServer.store()) {
			// An empty nickname on the server makes the screen open with none, so saving can be
			// refused.
			amy.nickName = "";
		}
		UpdateUserActivity edit = Robolectric.buildActivity(UpdateUserActivity.class,
				UpdateUserActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
		// The input is opened only after the screen's loaders are done, so loading does not
		// overwrite what is typed.
		App.waitFor(() -> !edit.getSupportLoaderManager().hasRunningLoaders());
		// Each attempt must show its own toast: empty input gives the null-content toast, and this
		// longer name gives the length-limit toast.
		nickname(edit, "");
		assertEquals(edit.getString(R.string.notification_null_content), toast());
		nickname(edit, "Amy the great");
		assertEquals(edit.getString(R.string.select_user_nick_pass_limit), toast());
		// Saving with no nickname accepted shows the nickname-null toast, and the screen stays
		// open.
		edit.findViewById(R.id.navigation_secondary_text).performClick();
		assertEquals(edit.getString(R.string.select_user_nick_null), toast());
		assertFalse(edit.isFinishing());
	}

	/** The nickname input, recreated while open, keeps its text and hint and still takes typing. */
	@Test
	public void nicknameInputSurvivesRecreation() throws Exception {
		App.signIn("amy");
		ActivityController<UpdateUserActivity> controller = Robolectric.buildActivity(UpdateUserActivity.class,
				UpdateUserActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
		App.waitFor(() -> !controller.get().getSupportLoaderManager().hasRunningLoaders());
		// The nickname input is opened and the activity is recreated while it shows. The dialog is
		// found again through its "input" tag and must hold amy's name, the hint and new typing.
		controller.get().findViewById(R.id.user_nick).performClick();
		idle();
		controller.recreate();
		idle();
		UpdateUserActivity edit = controller.get();
		EditText input = (EditText) ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("input")).getDialog().findViewById(R.id.input);
		assertEquals("amy", input.getText().toString());
		assertEquals(edit.getString(R.string.select_user_nick), input.getHint().toString());
		input.setText("Amy Lee");
		assertEquals("Amy Lee", input.getText().toString());
	}

	/** A user with no shop account binds one by name and password from the slide menu. */
	@Test
	public void bindShopAccount() throws Exception {
		Store.User amy = App.signIn("amy");
		synchronized (PetServer.store()) {
			// An empty loginName makes amy a user with no shop account, and the slide menu then
			// offers binding.
			amy.loginName = "";
		}
		HomeActivity home = SettingsTest.home();
		home.findViewById(R.id.account_user_exist2).performClick();
		AccountBindActivity bind = App.next();
		View form = fragment(bind, AccountBindJDFragment.class).getView();
		((EditText) form.findViewById(R.id.bind_username)).setText("amyshop");
		((EditText) form.findViewById(R.id.bind_password)).setText("secret99");
		form.findViewById(R.id.bind_btn).performClick();
		App.waitFor(bind::isFinishing);
		assertEquals(bind.getString(R.string.bind_success), toast());
		assertEquals("amyshop", Session.instance(bind).accountDetail.loginName);
		synchronized (PetServer.store()) {
			assertEquals("amyshop", amy.loginName);
			// The server keeps Store.md5 of the password, not the password itself.
			assertEquals(Store.md5("secret99"), amy.pwdMd5);
		}
	}

	/** Settings ask an unbound user to bind; binding a phone by SMS code makes it the login name. */
	@Test
	public void bindPhoneFromSettings() throws Exception {
		Store.User amy = App.signIn("amy");
		synchronized (PetServer.store()) {
			amy.loginName = "";
		}
		AccountSetupActivity settings = SettingsTest.settings();
		SettingsTest.row(settings, 3);
		// For a user without a login name, row 3 shows the dialog fragment tagged "bind"; its
		// confirm starts AccountBindActivity.
		Dialog ask = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("bind")).getDialog();
		ask.findViewById(R.id.bind_confirm).performClick();
		ActivityController<AccountBindActivity> controller = App.nextController();
		AccountBindActivity bind = controller.get();
		View form = fragment(bind, AccountBindPhoneFragment.class).getView();
		((EditText) form.findViewById(R.id.bind_phone)).setText("13800138000");
		form.findViewById(R.id.bind_validate).performClick();
		// Requesting a code turns the button off, and after that the server holds the code for the
		// number.
		App.waitFor(() -> !form.findViewById(R.id.bind_validate).isEnabled());
		String code;
		synchronized (PetServer.store()) {
			code = PetServer.store().smsCodes.get("13800138000");
		}
		((EditText) form.findViewById(R.id.bind_validateCode)).setText(code);
		// The code button stays off even once a code is typed.
		assertFalse(form.findViewById(R.id.bind_validate).isEnabled());
		form.findViewById(R.id.bind_btn).performClick();
		App.waitFor(bind::isFinishing);
		assertEquals("13800138000", Session.instance(bind).accountDetail.loginName);
		synchronized (PetServer.store()) {
			assertEquals("13800138000", amy.phone);
		}
		App.close(controller);
	}

	/** The buttons stay off until every field of the form is filled well. */
	@Test
	public void bindFormsNeedEveryField() throws Exception {
		App.signIn("amy");
		AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
		idle();
		View jd = fragment(bind, AccountBindJDFragment.class).getView();
		assertFalse(jd.findViewById(R.id.bind_btn).isEnabled());
		((EditText) jd.findViewById(R.id.bind_username)).setText("amyshop");
		assertFalse(jd.findViewById(R.id.bind_btn).isEnabled());
		((EditText) jd.findViewById(R.id.bind_password)).setText("secret99");
		assertTrue(jd.findViewById(R.id.bind_btn).isEnabled());

		View phone = fragment(bind, AccountBindPhoneFragment.class).getView();
		assertFalse(phone.findViewById(R.id.bind_validate).isEnabled());
		((EditText) phone.findViewById(R.id.bind_phone)).setText("1380013800");
		assertFalse(phone.findViewById(R.id.bind_validate).isEnabled());
		((EditText) phone.findViewById(R.id.bind_phone)).setText("13800138000");
		assertTrue(phone.findViewById(R.id.bind_validate).isEnabled());
		assertFalse(phone.findViewById(R.id.bind_btn).isEnabled());
		((EditText) phone.findViewById(R.id.bind_validateCode)).setText("123456");
		assertTrue(phone.findViewById(R.id.bind_btn).isEnabled());
	}

	/** Types into the nickname dialog and taps its button. */
	private static void nickname(UpdateUserActivity edit, String nick) {
		edit.findViewById(R.id.user_nick).performClick();
		idle();
		Dialog input = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("input")).getDialog();
		((EditText) input.findViewById(R.id.input)).setText(nick);
		input.findViewById(R.id.action).performClick();
		idle();
	}

	private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
		// Idles first so the fragments are attached, then returns the first fragment of the type
		// or fails the test.
		idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String icon(Store.User user) {
		// The icon id is read under the store's lock, as the upload changes it.
		synchronized (PetServer.store()) {
			return user.icon;
		}
	}

	/**
	 * Writes an 800 by 600 magenta JPEG at quality 90 and closes the stream, which callers hand
	 * over open.
	 */
	private static void picture(OutputStream out) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}

/*
 * Robolectric tests of the pet form, AddOrEditPetActivity, and its hand-off to the adoption form,
 * checked against PetServer.store(). The helpers drive the form by preference key. click() finds
 * the key's row in the "AddOrEditPetFragment" list, and confirm(), name() and photo() build on it.
 * Each step idles the main looper so its dialog or result is in place before the next lookup.
 * photo() acts as the camera: it writes a JPEG to the URI in the capture intent's EXTRA_OUTPUT and
 * delivers RESULT_OK. Finish is pressed only through finish(), which first asserts the button is
 * enabled.
 */
package com.jd.pet.nest;

import static com.jd.pet.App.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.jd.pet.App;
import com.jd.pet.MediaStoreStandIn;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.result.PetResult;
import com.jd.pet.ui.activity.AddAdoptActivity;
import com.jd.pet.ui.activity.AddOrEditPetActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.SplashActivity;
import com.jd.pet.ui.fragment.PetStatePickerFragment;

import petserver.PetServer;
import petserver.Store;

/**
 * Native graphics make Bitmap.compress produce real JPEG bytes for the captured and uploaded
 * photos.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetFormTest extends AppTest {

	@Before
	public void storage() {
		// MediaStoreStandIn.install() runs before each test, ahead of any photo capture.
		MediaStoreStandIn.install();
	}

	/** A user with no pet adds one from the nest; the server keeps it and the nest shows it. */
	@Test
	public void addPetFromNest() throws Exception {
		Store.User ann = App.signIn("ann");
		// Ann has no pet yet, so the nest offers the add-pet button.
		ActivityController<HomeActivity> nest = NestTest.nest();
		HomeActivity home = nest.get();
		App.waitFor(() -> home.findViewById(R.id.addPet).isShown());
		home.findViewById(R.id.addPet).performClick();
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		nest.pause().stop();
		AddOrEditPetActivity form = Robolectric.buildActivity(AddOrEditPetActivity.class, open).setup().get();
		idle();
		photo(form);
		name(form, "Mimi");
		confirm(form, "type");
		// Confirming without changes keeps each picker's first choice. These choices are expected
		// to store type code 11 and city code 101.
		confirm(form, "location");
		click(form, "birthday");
		DatePickerDialog birthday = (DatePickerDialog) dialog(form, "birthday");
		// The month argument is zero-based, so 4 is expected to be stored as month 05.
		birthday.updateDate(2020, 4, 6);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		finish(form);
		App.waitFor(form::isFinishing);
		synchronized (PetServer.store()) {
			Store.Pet p = PetServer.store().petsOf(ann.id).get(0);
			assertEquals("Mimi", p.name);
			assertEquals(11, p.petTypeCode);
			assertEquals(101, p.cityCode);
			assertEquals("2020-05-06", p.birthday);
			// The state was never picked, so the state stored is expected to be 1.
			assertEquals(1, p.state);
			// The pet's pic must be a key of an image the form uploaded.
			assertTrue(PetServer.store().images.containsKey(p.pic));
		}
		// Unlike a posted moment, the form's result intent is passed back too.
		shadowOf(home).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		nest.restart().start().resume();
		App.waitFor(() -> "Mimi".equals(App.text(home, R.id.name)));
		// The type text shown must follow the new type code 11.
		assertEquals("金毛", App.text(home, R.id.type));
	}

	/** A pet put up for adoption (state 3) leads on to the adoption form, filled with the pet; its photo shows once, also after a rotation. */
	@Test
	public void petForAdoptionOpensAdoptionForm() throws Exception {
		Store.User ann = App.signIn("ann");
		AddOrEditPetActivity form = form();
		photo(form);
		name(form, "Mimi");
		confirm(form, "type");
		confirm(form, "location");
		click(form, "state");
		PetStatePickerFragment state = (PetStatePickerFragment) form.getFragmentManager().findFragmentByTag("state");
		NumberPicker states = (NumberPicker) state.getDialog().findViewById(R.id.state);
		// setValue does not notify the listener, so the change is reported to the fragment by
		// hand.
		states.setValue(2);
		// Picker index 2 is expected to be saved as state 3, the adoption state asserted below.
		state.onValueChange(states, 0, 2);
		((AlertDialog) state.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		finish(form);
		// For a pet up for adoption, Finish leads to an "adopt" dialog instead of closing right
		// away.
		App.waitFor(() -> form.getFragmentManager().findFragmentByTag("adopt") != null);
		((AlertDialog) dialog(form, "adopt")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(form.isFinishing());
		synchronized (PetServer.store()) {
			assertEquals(3, PetServer.store().petsOf(ann.id).get(0).state);
		}
		// The adoption form is started as a plain activity, carrying the pet as a serializable
		// "petResult" extra.
		Intent adopt = shadowOf(form).getNextStartedActivity();
		assertEquals(AddAdoptActivity.class.getName(), adopt.getComponent().getClassName());
		assertEquals("Mimi", ((PetResult) adopt.getSerializableExtra("petResult")).name);
		ActivityController<AddAdoptActivity> offer = Robolectric.buildActivity(AddAdoptActivity.class, adopt).setup();
		// Two children in the photo container is the expected layout with the pet's photo; after
		// recreation it must not grow.
		App.waitFor(() -> ((ViewGroup) offer.get().findViewById(R.id.photo)).getChildCount() == 2);
		offer.recreate();
		idle();
		assertEquals(2, ((ViewGroup) offer.get().findViewById(R.id.photo)).getChildCount());
	}

	/** Editing a pet from its avatar starts from its values and photo; the new name reaches the server. */
	@Test
	public void editPetFromAvatar() throws Exception {
		Store.User ann = App.signIn("ann");
		Store.Pet mimi = NestTest.pet(ann, "Mimi", 2);
		synchronized (PetServer.store()) {
			// putImage returns the key kept as pic, so the form opens with an existing photo.
			mimi.pic = PetServer.store().putImage(jpeg());
		}
		ActivityController<HomeActivity> nest = NestTest.nest();
		HomeActivity home = nest.get();
		App.waitFor(() -> "Mimi".equals(App.text(home, R.id.name)));
		home.findViewById(R.id.petAvatar).performClick();
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		nest.pause().stop();
		AddOrEditPetActivity form = Robolectric.buildActivity(AddOrEditPetActivity.class, open).setup().get();
		assertEquals(form.getString(R.string.title_edit_pet), App.text(form, R.id.navigation_title));
		// Finish turns enabled once the pet's existing values and photo are loaded, with no new
		// photo taken.
		App.waitFor(() -> form.findViewById(R.id.navigation_secondary_text).isEnabled());
		name(form, "Momo");
		finish(form);
		App.waitFor(form::isFinishing);
		synchronized (PetServer.store()) {
			assertEquals("Momo", mimi.name);
			// Every field besides the name must keep the value pet() seeded.
			assertEquals(2, mimi.state);
			assertEquals(21, mimi.petTypeCode);
			assertEquals(102, mimi.cityCode);
			assertEquals("2020-01-02", mimi.birthday);
			// Still one pet, so editing updated Mimi rather than adding a pet.
			assertEquals(1, PetServer.store().petsOf(ann.id).size());
		}
		shadowOf(home).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		nest.restart().start().resume();
		App.waitFor(() -> "Momo".equals(App.text(home, R.id.name)));
	}

	/** A form recreated with a name given and the photo picker, then the skill input, open keeps them all. */
	@Test
	public void formKeepsItsValuesAcrossRecreation() throws Exception {
		Store.User ann = App.signIn("ann");
		Robolectric.buildActivity(SplashActivity.class).setup();
		ActivityController<AddOrEditPetActivity> controller = Robolectric.buildActivity(AddOrEditPetActivity.class,
				AddOrEditPetActivity.getIntent(RuntimeEnvironment.getApplication(), null)).setup();
		idle();
		name(controller.get(), "Mimi");
		// Tapping the photo row opens the "ImagePick" dialog. Recreating while it is open checks
		// that the dialog comes back.
		click(controller.get(), "photo");
		controller.recreate();
		idle();
		AddOrEditPetActivity form = controller.get();
		// The drawable is read from the recreated activity, so the wait below sees a change on the
		// screen in use.
		Drawable before = ((ImageView) form.findViewById(R.id.image)).getDrawable();
		// Item 0 is the camera choice, as in photo().
		shadowOf((AlertDialog) dialog(form, "ImagePick")).clickOnItem(0);
		Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
		OutputStream out = form.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
		App.waitFor(() -> ((ImageView) form.findViewById(R.id.image)).getDrawable() != before);

		// The skill input is left open across a second recreation, then filled on the new
		// instance.
		click(form, "skill");
		controller.recreate();
		idle();
		AddOrEditPetActivity again = controller.get();
		Dialog input = dialog(again, "input");
		((EditText) input.findViewById(R.id.input)).setText("Sits");
		input.findViewById(R.id.action).performClick();
		idle();
		PreferenceFragment f = (PreferenceFragment) again.getFragmentManager().findFragmentByTag("AddOrEditPetFragment");
		// Both summaries must survive recreation: the skill given after it and the name given
		// before the first one.
		assertEquals("Sits", f.findPreference("skill").getSummary());
		assertEquals("Mimi", f.findPreference("nickname").getSummary());
		confirm(again, "type");
		confirm(again, "location");
		finish(again);
		App.waitFor(again::isFinishing);
		synchronized (PetServer.store()) {
			Store.Pet pet = PetServer.store().petsOf(ann.id).get(0);
			assertEquals("Mimi", pet.name);
			assertEquals("Sits", pet.skill);
		}
	}

	/** Finish stays off until the photo, name, type and city are all given. */
	@Test
	public void finishNeedsEveryRequiredField() throws Exception {
		App.signIn("ann");
		AddOrEditPetActivity form = form();
		View done = form.findViewById(R.id.navigation_secondary_text);
		// Each required field is added one at a time, and Finish must stay off until the last one.
		assertFalse(done.isEnabled());
		photo(form);
		assertFalse(done.isEnabled());
		name(form, "Mimi");
		assertFalse(done.isEnabled());
		confirm(form, "type");
		assertFalse(done.isEnabled());
		confirm(form, "location");
		assertTrue(done.isEnabled());
	}

	/** The form recreated (a rotation) still saves the pet with Finish. */
	@Test
	public void finishAfterRecreation() throws Exception {
		Store.User ann = App.signIn("ann");
		Robolectric.buildActivity(SplashActivity.class).setup();
		AddOrEditPetActivity form = Robolectric.buildActivity(AddOrEditPetActivity.class,
				AddOrEditPetActivity.getIntent(RuntimeEnvironment.getApplication(), null)).setup().recreate().get();
		idle();
		photo(form);
		name(form, "Mimi");
		confirm(form, "type");
		confirm(form, "location");
		finish(form);
		App.waitFor(form::isFinishing);
		synchronized (PetServer.store()) {
			assertEquals("Mimi", PetServer.store().petsOf(ann.id).get(0).name);
		}
	}

	/** Splash (the reference lists), then the add-pet form as the nest opens it. */
	private static AddOrEditPetActivity form() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// A null pet gives the add form, as the nest's add-pet button opens it.
		AddOrEditPetActivity form = Robolectric.buildActivity(AddOrEditPetActivity.class,
				AddOrEditPetActivity.getIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
		idle();
		return form;
	}

	/** Opens the row's picker and confirms what it shows first. */
	private static void confirm(Activity form, String key) {
		click(form, key);
		((AlertDialog) dialog(form, key)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static byte[] jpeg() {
		// A 300×300 solid blue JPEG at quality 90 serves as an existing pet photo in the store.
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the form's row with this key. */
	private static void click(Activity form, String key) {
		// Rows are matched by identity with findPreference, so only the exact preference for the
		// key counts.
		PreferenceFragment f = (PreferenceFragment) form.getFragmentManager().findFragmentByTag("AddOrEditPetFragment");
		ListView list = (ListView) f.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (f.findPreference(key) == list.getAdapter().getItem(i)) {
				// A null view is accepted here; the row is picked by its position and adapter id.
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		// An unknown key fails the test instead of silently tapping nothing.
		throw new AssertionError("no row " + key);
	}

	private static void name(Activity form, String name) {
		click(form, "nickname");
		// The nickname row opens the shared "input" dialog; its action button commits the text.
		Dialog input = dialog(form, "input");
		((EditText) input.findViewById(R.id.input)).setText(name);
		input.findViewById(R.id.action).performClick();
		idle();
	}

	/** Picks the camera and plays the camera: a picture where its intent says. */
	private static void photo(Activity form) throws Exception {
		// The old drawable is kept so the wait below can tell when the taken photo is displayed.
		Drawable before = ((ImageView) form.findViewById(R.id.image)).getDrawable();
		click(form, "photo");
		// The latest alert dialog is the image picker just opened by the photo row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// The picture is written where the capture intent's EXTRA_OUTPUT points, as a camera app
		// would; the result carries no data.
		OutputStream out = form.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
		App.waitFor(() -> ((ImageView) form.findViewById(R.id.image)).getDrawable() != before);
	}

	private static void finish(Activity form) {
		// Asserting first makes a disabled Finish fail here, not as a click that is ignored.
		assertTrue(form.findViewById(R.id.navigation_secondary_text).isEnabled());
		form.findViewById(R.id.navigation_secondary_text).performClick();
	}
}

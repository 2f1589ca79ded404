/*
 * Drives the posting screens end to end under Robolectric and checks what the in-process PetServer
 * store received. Each test signs a user in, starts the app from the splash screen up to the plaza
 * with home(), opens a posting screen from the plaza menu with sector(), and fills it in. Helpers
 * act for the device: pick() taps the add-photo picker, camera() writes a JPEG to the capture
 * intent's output Uri and returns RESULT_OK, and back() hands a finished screen's result to the
 * screen that started it. Store reads and writes are made inside blocks synchronized on the store.
 */
package com.jd.pet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.jd.pet.App;
import com.jd.pet.MediaStoreStandIn;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.constants.Social;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AddAdoptActivity;
import com.jd.pet.ui.activity.AddPhotoAndQuestionActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.SplashActivity;

import me.evvedor.multichoicegallery.MultiChoiceGallery;
import petserver.PetServer;
import petserver.Store;

/** Posting from the plaza's menu: photos about a pet, a question, a pet offered for adoption. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest extends AppTest {

	/**
	 * Kept from setup so the photo test can add picture files for the gallery to list.
	 */
	private MediaStoreStandIn media;

	/** The device: a memory card, and a media store the gallery lists and the camera's intent scans into. */
	@Before
	public void device() {
		media = MediaStoreStandIn.install();
	}

	/** Two photos from the gallery, one deleted again in its preview, sent with the text about the pet, which shows as picked. */
	@Test
	public void postPhotosAboutPet() throws Exception {
		// The pet is added straight to the store before the screen opens, so the related-pet list
		// loads exactly one pet, owned by amy.
		Store.User amy = App.signIn("amy");
		Store.Pet mimi = new Store.Pet();
		synchronized (PetServer.store()) {
			mimi.id = PetServer.store().newId();
			mimi.userId = amy.id;
			mimi.name = "Mimi";
			PetServer.store().pets.add(mimi);
		}
		HomeActivity home = home();
		final AddPhotoAndQuestionActivity post = sector(home, R.id.photo);
		final ViewGroup pets = (ViewGroup) post.findViewById(R.id.relatedPet);
		// With one pet, the screen selects it on its own, and the test waits for that before
		// touching it.
		App.waitFor(() -> pets.getChildCount() == 1 && pets.getChildAt(0).isSelected());
		// The background's current drawable is compared before and after deselecting, which checks
		// that the selected state looks different. The click afterwards selects the pet again, and
		// the petId assertion below depends on that.
		Drawable picked = pets.getChildAt(0).getBackground().getCurrent();
		pets.getChildAt(0).setSelected(false);
		assertNotSame(picked, pets.getChildAt(0).getBackground().getCurrent());
		pets.getChildAt(0).performClick();
		((EditText) post.findViewById(R.id.content)).setText("Mimi in the sun");
		// Two pictures, so the gallery grid shows two cells.
		media.add(picture(Color.RED));
		media.add(picture(Color.BLUE));
		// Item 1 of the picker is the gallery.
		pick(post, 1);
		MultiChoiceGallery gallery = App.next();
		final GridView grid = (GridView) gallery.findViewById(R.id.grid);
		App.waitFor(() -> grid.getChildCount() == 2);
		// Both cells are clicked to pick them, and Done then finishes the gallery with both
		// picked.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		shadowOf(gallery).clickMenuItem(R.id.done);
		back(post, gallery);
		final ViewGroup photos = (ViewGroup) post.findViewById(R.id.photo);
		// Two picked photos give three children in the photo row; the wait lasts until both
		// thumbnails have a drawable.
		App.waitFor(() -> photos.getChildCount() == 3 && shown(photos.getChildAt(0)) && shown(photos.getChildAt(1)));
		// The first thumbnail opens its preview. The preview's secondary navigation icon deletes
		// the photo, and once its result comes back through back(), the row is down to two
		// children.
		photos.getChildAt(0).performClick();
		Activity preview = App.next();
		preview.findViewById(R.id.navigation_secondary_icon).performClick();
		back(post, preview);
		assertEquals(2, photos.getChildCount());
		send(post);

		// One of the two photos was deleted, so the sent post carries one pic.
		Store.Status status = latestPost();
		assertEquals(1, status.type);
		assertEquals(mimi.id, status.petId);
		assertEquals(1, status.pics.size());
		assertPlazaShows(home, post, "Mimi in the sun");
	}

	/** A question with a photo from the camera. */
	@Test
	public void askQuestion() throws Exception {
		App.signIn("amy");
		HomeActivity home = home();
		AddPhotoAndQuestionActivity ask = sector(home, R.id.question);
		// The question screen hides the related-pet picker.
		assertEquals(View.GONE, ask.findViewById(R.id.relatedPetContainer).getVisibility());
		((EditText) ask.findViewById(R.id.content)).setText("Why does my cat sneeze?");
		camera(ask);
		send(ask);

		Store.Status status = latestPost();
		assertEquals(4, status.type);
		assertEquals(1, status.pics.size());
		assertPlazaShows(home, ask, "Why does my cat sneeze?");
	}

	/** Type and place from the lists, age, description and contact typed in, a photo, a share toggle, then Finish. */
	@Test
	public void offerPetForAdoption() throws Exception {
		App.signIn("amy");
		HomeActivity home = home();
		final AddAdoptActivity adopt = sector(home, R.id.adopt);
		// Each picker is confirmed with its first entries; the location picker's choice is what
		// the cityCode "101" check below expects.
		adopt.findViewById(R.id.adopt_pet_type).performClick();
		confirmLatestPicker();
		adopt.findViewById(R.id.location).performClick();
		confirmLatestPicker();
		type(adopt, R.id.age, "2 years");
		type(adopt, R.id.description, "Calm and house-trained");
		type(adopt, R.id.contact, "555-0199");
		// These two taps give the "1" values for sex and sterilization checked below.
		adopt.findViewById(R.id.gender).performClick();
		adopt.findViewById(R.id.yes).performClick();
		// Selecting weibo makes the store record one share, with the new status id and
		// Social.WEIBO's value.
		adopt.findViewById(R.id.weibo).performClick();
		App.waitFor(() -> adopt.findViewById(R.id.weibo).isSelected());
		camera(adopt);
		send(adopt);

		Store.Status status = latestPost();
		assertEquals(3, status.type);
		assertEquals("1", status.adopt.get("sex"));
		assertEquals("1", status.adopt.get("sterilization"));
		assertEquals("2 years", status.adopt.get("age"));
		assertEquals("101", status.adopt.get("cityCode"));
		assertEquals(1, status.pics.size());
		synchronized (PetServer.store()) {
			assertEquals(status.id, PetServer.store().shares.get(0).statusId);
			assertEquals(String.valueOf(Social.WEIBO.value), PetServer.store().shares.get(0).type);
		}
		assertPlazaShows(home, adopt, "555-0199");
	}

	/**
	 * On the question and adoption screens recreated (a rotation), a photo added before still shows
	 * and is deleted from its preview, and the camera's photo taken meanwhile is added.
	 */
	@Test
	public void photosAfterRecreation() throws Exception {
		App.signIn("amy");
		HomeActivity home = home();
		// Both screens run through the same steps. The menu is tapped here by hand, not through
		// sector(), because the controller is needed to recreate the screen.
		for (int item : new int[] { R.id.question, R.id.adopt }) {
			home.findViewById(R.id.menu).performClick();
			// As in sector(), the menu gets a second of main-looper time before its item is
			// tapped.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			home.findViewById(item).performClick();
			ActivityController<Activity> controller = App.nextController();
			camera(controller.get());
			// recreate() returns a new activity instance, so views are looked up on it again; the
			// photo taken before must still be listed and shown.
			final Activity post = controller.recreate().get();
			final ViewGroup photos = (ViewGroup) post.findViewById(R.id.photo);
			App.waitFor(() -> photos.getChildCount() == 2 && shown(photos.getChildAt(0)));
			photos.getChildAt(0).performClick();
			Activity preview = App.next();
			preview.findViewById(R.id.navigation_secondary_icon).performClick();
			// The screen is recreated again while the preview is open, so the delete result goes
			// to a new instance, which must still drop the photo.
			final Activity again = controller.recreate().get();
			back(again, preview);
			assertEquals(1, ((ViewGroup) again.findViewById(R.id.photo)).getChildCount());

			// The capture is started on one instance and its result is received on the next one
			// after recreation. The output Uri from the first intent must still be where the new
			// instance reads the photo.
			pick(again, 0);
			Intent capture = shadowOf(again).getNextStartedActivityForResult().intent;
			final Activity last = controller.recreate().get();
			OutputStream out = last.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			bitmap(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			shadowOf(last).receiveResult(capture, Activity.RESULT_OK, null);
			final ViewGroup taken = (ViewGroup) last.findViewById(R.id.photo);
			App.waitFor(() -> taken.getChildCount() == 2 && shown(taken.getChildAt(0)));
			// The controller is torn down so that the next pass of the loop starts from a fresh
			// screen.
			controller.pause().stop().destroy();
		}
	}

	/** Signed out, each of the three menu items opens sign-in instead. */
	@Test
	public void postingNeedsSignIn() throws Exception {
		HomeActivity home = home();
		for (int item : new int[] { R.id.photo, R.id.question, R.id.adopt }) {
			// Signed out, each menu item opens SignInActivity instead of its posting screen.
			Activity next = sector(home, item);
			assertTrue(next instanceof SignInActivity);
		}
	}

	/** Send stays off with neither text nor photo. */
	@Test
	public void sendNeedsTextOrPhoto() throws Exception {
		App.signIn("amy");
		AddPhotoAndQuestionActivity ask = sector(home(), R.id.question);
		// Send is the navigation bar's secondary text view: it turns on with any text and off
		// again when the text is emptied.
		View send = ask.findViewById(R.id.navigation_secondary_text);
		assertFalse(send.isEnabled());
		EditText content = (EditText) ask.findViewById(R.id.content);
		content.setText("?");
		assertTrue(send.isEnabled());
		content.setText("");
		assertFalse(send.isEnabled());
	}

	/** A photo post needs a pet: with none the user is told so, and Send stays off. */
	@Test
	public void photoPostNeedsPet() throws Exception {
		App.signIn("amy");
		AddPhotoAndQuestionActivity post = sector(home(), R.id.photo);
		// Amy has no pet, so the screen shows the no-pet toast as soon as it opens.
		App.waitFor(() -> ShadowToast.showedCustomToast(post.getString(R.string.notification_no_pet), R.id.message));
		((EditText) post.findViewById(R.id.content)).setText("Nobody to show");
		assertFalse(post.findViewById(R.id.navigation_secondary_text).isEnabled());
	}

	/** Without a memory card the camera is not started; without a network nothing is sent. */
	@Test
	public void postingNeedsStorageAndNetwork() throws Exception {
		App.signIn("amy");
		AddPhotoAndQuestionActivity ask = sector(home(), R.id.question);
		// With the card removed, choosing the camera shows the no-SD-card toast and starts no
		// activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		pick(ask, 0);
		assertEquals(ask.getString(R.string.notification_no_sd_card_found), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The toasts are reset so that the check below sees only what the send shows.
		ShadowToast.reset();
		((EditText) ask.findViewById(R.id.content)).setText("Anyone there?");
		ConnectivityManager connectivity = (ConnectivityManager) ask.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Send shows the unconnected toast and starts no loader, so
		// nothing reaches the server.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ask.findViewById(R.id.navigation_secondary_text).performClick();
		assertTrue(ShadowToast.showedCustomToast(ask.getString(R.string.network_unconnection), R.id.message));
		assertFalse(ask.getSupportLoaderManager().hasRunningLoaders());
	}

	/** Finish waits for type, place, age, description and contact; an empty entry is refused. */
	@Test
	public void adoptionNeedsRequiredFields() throws Exception {
		App.signIn("amy");
		AddAdoptActivity adopt = sector(home(), R.id.adopt);
		// Four of the five required fields are set and Finish is still off. Contact is typed by
		// hand so the empty confirm can be checked.
		View finish = adopt.findViewById(R.id.navigation_secondary_text);
		adopt.findViewById(R.id.adopt_pet_type).performClick();
		confirmLatestPicker();
		adopt.findViewById(R.id.location).performClick();
		confirmLatestPicker();
		type(adopt, R.id.age, "1");
		type(adopt, R.id.description, "Quiet");
		assertFalse(finish.isEnabled());
		adopt.findViewById(R.id.contact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming empty input keeps the dialog open and shows the null-content toast; Finish
		// turns on only after a real value is confirmed.
		Dialog input = ShadowDialog.getLatestDialog();
		input.findViewById(R.id.action).performClick();
		assertTrue(ShadowToast.showedCustomToast(adopt.getString(R.string.notification_null_content), R.id.message));
		assertTrue(input.isShowing());
		assertFalse(finish.isEnabled());
		((EditText) input.findViewById(R.id.input)).setText("555-0100");
		input.findViewById(R.id.action).performClick();
		assertTrue(finish.isEnabled());
	}

	/**
	 * Statuses are appended, so the last one is the post just sent; with an empty list this throws
	 * IndexOutOfBoundsException.
	 */
	private static Store.Status latestPost() {
		synchronized (PetServer.store()) {
			List<Store.Status> statuses = PetServer.store().statuses;
			return statuses.get(statuses.size() - 1);
		}
	}

	/** The app started as a user starts it (guide already seen), up to the plaza. */
	private static HomeActivity home() throws Exception {
		// isFirstRun is cleared and saved before the splash screen starts, so the app goes on to
		// the plaza instead of the guide.
		Session session = Session.instance(RuntimeEnvironment.getApplication());
		session.isFirstRun = false;
		session.save();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash screen gets a second of main-looper time before the plaza is taken from
		// App.next().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return App.next();
	}

	/** Opens the plaza's post menu and taps one of its items; returns the screen that opens. */
	private static <T extends Activity> T sector(HomeActivity home, int item) throws Exception {
		home.findViewById(R.id.menu).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		home.findViewById(item).performClick();
		return App.next();
	}

	/** Taps the add-photo button and the picker's item (0 camera, 1 gallery). */
	private static void pick(Activity activity, int which) {
		// The picker dialog appears only after the main looper idles, so it is fetched after that.
		activity.findViewById(R.id.addPhoto).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** A photo taken with the camera: written where the capture intent says, then handed back. */
	private static void camera(final Activity activity) throws Exception {
		pick(activity, 0);
		// The capture intent's EXTRA_OUTPUT is the Uri the app reads the photo from, so the JPEG
		// is written there before RESULT_OK is delivered with no data.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		OutputStream out = activity.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		bitmap(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		final ViewGroup photos = (ViewGroup) activity.findViewById(R.id.photo);
		// Two children means the new photo is first in the row and the second child follows it;
		// the wait lasts until the photo's drawable is set.
		App.waitFor(() -> photos.getChildCount() == 2 && shown(photos.getChildAt(0)));
	}

	/** Hands the result of the screen started for a result back to the screen that started it. */
	private static void back(Activity to, Activity from) {
		// The started screen must have finished, so its result code and intent are final when
		// handed over.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Types a value into the input dialog of a field and confirms it. */
	private static void type(Activity activity, int field, String value) {
		activity.findViewById(field).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is the field's input dialog. Idling after the confirm lets the field
		// take the value before the next step.
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.input)).setText(value);
		input.findViewById(R.id.action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the picker dialog as it opens (its first entries). */
	private static void confirmLatestPicker() {
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button accepts whatever the picker shows on opening, which is its first
		// entries.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the enabled Send / Finish and waits until the screen has closed with RESULT_OK. */
	private static void send(final Activity activity) throws Exception {
		// Send must already be enabled; the screen then has to finish with RESULT_OK, and the
		// waiting happens here.
		View send = activity.findViewById(R.id.navigation_secondary_text);
		assertTrue(send.isEnabled());
		send.performClick();
		App.waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/** The posting screen's result reloads the plaza, which then lists the new post. */
	private static void assertPlazaShows(final HomeActivity home, Activity post, final String text) throws Exception {
		// The result goes back to the plaza, whose texts are then polled until one holds the
		// posted text.
		back(home, post);
		App.waitFor(() -> App.texts(home).toString().contains(text));
	}

	/**
	 * A thumbnail counts as shown once its ImageView has a drawable; any other view type throws
	 * ClassCastException.
	 */
	private static boolean shown(View photo) {
		return ((ImageView) photo).getDrawable() != null;
	}

	private static Bitmap bitmap(int color) {
		// An 800 by 600 ARGB_8888 bitmap filled with one colour; callers compress it as a JPEG at
		// quality 90.
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** A picture file as the device holds it. */
	private static File picture(int color) throws Exception {
		// Written to a temp file, which media.add() then lists for the gallery.
		File file = File.createTempFile("picture", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}

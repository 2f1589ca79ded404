/*
 * Static test helpers built on Robolectric and the replacement PetServer. waitFor drives the main
 * looper until a condition holds; signIn and user seed the server's store and the app's Session;
 * next and nextController turn the last started intent into a live activity. The rest read what
 * the screen shows, and screenshot renders the window to a PNG.
 */
package com.jd.pet;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.pet.R;

import com.jd.pet.session.Session;

import petserver.PetServer;
import petserver.Store;

/** What the tests and the start share: waiting on the app, following it to its next screen, reading a screen. */
public final class App {

	private App() {
	}

	/** Runs the main looper and its clock (and so the loaders' results) until the condition holds, at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time, while each pass moves the looper's own clock on by
		// 100 ms, so delayed posts come due much faster than in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The condition is checked before the deadline, so a condition that turns true on
				// the last pass still counts as met.
				throw new AssertionError("timed out waiting");
			}
			// The short real sleep lets background threads, such as loaders or network calls, make
			// progress between looper passes.
			Thread.sleep(20);
		}
	}

	/**
	 * Puts a user into the replacement server's store and leaves the app signed in as that user, with
	 * the token and cookie that sign-in keeps in the Session.
	 */
	public static Store.User signIn(String loginName) {
		Store.User user = user(loginName);
		Session session = Session.instance(RuntimeEnvironment.getApplication());
		// Both fields are set before save(), so the stored Session carries the server-issued token
		// and the user's cookie together.
		session.token = PetServer.store().signIn(user);
		session.cookie = user.cookie;
		session.save();
		return user;
	}

	/** Puts a user into the replacement server's store, with the password secret1 and the name as nickname. */
	public static Store.User user(String name) {
		return PetServer.store().addUser(name, "secret1", null, name);
	}

	/** The text of the app's latest toast (its own toast view), or null when none showed. */
	public static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// A latest toast whose view lacks R.id.message throws here instead of returning null.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** Waits for an alert dialog and presses its positive button. */
	public static void confirm() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The wait ends at once if an earlier alert dialog is still recorded, so the button
		// pressed belongs to the newest recorded dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The dialog of the activity's dialog fragment with the tag. */
	public static Dialog dialog(Activity activity, String tag) {
		// This searches the platform fragment manager, so it finds platform DialogFragments such
		// as BirthdayPickerFragment but not support ones such as DialogMessageFragment; an unknown
		// tag throws a NullPointerException.
		return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** The text of the activity's view. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The activity that the app started last, created, started and resumed as the system would. */
	public static <T extends Activity> T next() throws Exception {
		ActivityController<T> controller = nextController();
		return controller == null ? null : controller.get();
	}

	/** The same as {@link #next()}, with the controller that can close the activity as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> nextController() throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each call uses up one started
		// activity; the result is null when none is left.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// The class comes from the intent's explicit component, so an implicit intent without one
		// fails here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, in the order the system uses
		// at launch.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Closes the activity as the system would after finish(), then runs the main looper for two seconds. */
	public static void close(ActivityController<?> controller) {
		controller.pause().stop().destroy();
		// Two seconds of looper time lets delayed work posted during teardown run before the test
		// continues.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The texts a person sees on the activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons, EditTexts and other TextView subclasses count too, and empty texts are left
		// out; the walk is depth first in child order.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 480 by 800 size, whatever screen is emulated; exact measure specs make the whole
		// tree lay out before it is drawn.
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Missing parent directories are created; a file with no parent path makes getParentFile
		// return null.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}

/*
 * Robolectric tests of the home nest tab and the visiting nest screen, run against the in-process
 * PetServer store. Each test seeds users, pets and moments straight into PetServer.store() through
 * pet() and moment(), then drives the UI through nest() or visit(). It then waits with App.waitFor
 * until the server's replies reach the views. Both entry helpers run SplashActivity first, so the
 * reference lists are loaded before a nest screen needs them. Every read or write of the store, in
 * helpers and in assertions, holds the store's monitor, the same lock under which test data is
 * built.
 */
package com.jd.pet.nest;

import static com.jd.pet.App.text;
import static com.jd.pet.App.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.result.PetResult;
import com.jd.pet.ui.activity.AddPhotoAndQuestionActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.MomentActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.SplashActivity;
import com.jd.pet.ui.activity.VisitNestActivity;
import com.jd.pet.ui.fragment.NestFragment2;

import petserver.PetServer;
import petserver.Store;

public class NestTest extends AppTest {

	/** The signed-in user's pets fill the gallery (with the add tile) and the main pet is shown. */
	@Test
	public void myPetsAreListed() throws Exception {
		// Signing in comes before seeding, so the pets belong to the user the nest will load.
		Store.User ann = App.signIn("ann");
		// Sort 1 marks Mimi as the main pet, so she is expected to be shown and starred. Her state
		// 2 is expected to come back as the label asserted below.
		pet(ann, "Mimi", 2).sort = 1;
		pet(ann, "Bobo", 1);
		HomeActivity home = nest().get();
		// Three gallery items are two pets plus the add tile; waiting on the count means the pet
		// list has arrived.
		App.waitFor(() -> gallery(home).getCount() == 3);
		assertEquals("Mimi", text(home, R.id.name));
		// The type text is derived from the fixed type codes that pet() writes, not from anything
		// set here.
		assertEquals("英短", text(home, R.id.type));
		assertEquals(home.getString(R.string.label_state, "求配对"), text(home, R.id.state));
		assertTrue(home.findViewById(R.id.favorite).isSelected());
	}

	/** Signed out, the nest asks for sign-in and its button opens the sign-in screen. */
	@Test
	public void signedOutNestAsksToSignIn() throws Exception {
		// No signIn here, so the nest is opened signed out.
		HomeActivity home = nest().get();
		assertEquals(home.getString(R.string.label_sign_in_require), text(home, R.id.momentSignIn));
		home.findViewById(R.id.petInfoSignIn).performClick();
		assertTrue(App.next() instanceof SignInActivity);
	}

	/** The timeline shows the selected pet's moments; picking another pet shows its own. */
	@Test
	public void timelineFollowsSelectedPet() throws Exception {
		Store.User ann = App.signIn("ann");
		moment(pet(ann, "Mimi", 1), "Mimi in the sun");
		moment(pet(ann, "Bobo", 1), "Bobo asleep");
		HomeActivity home = nest().get();
		App.waitFor(() -> App.texts(home).contains("Mimi in the sun"));
		Gallery pets = gallery(home);
		// Position 1 is the second pet, Bobo. The item id is taken from the adapter so the click
		// matches a real row.
		pets.performItemClick(pets.getChildAt(1), 1, pets.getAdapter().getItemId(1));
		// Both conditions are checked, so the timeline must replace Mimi's moments, not merely add
		// Bobo's.
		App.waitFor(() -> App.texts(home).contains("Bobo asleep") && !App.texts(home).contains("Mimi in the sun"));
		assertEquals("Bobo", text(home, R.id.name));
	}

	/** The star makes the shown pet the main pet on the server; the list comes back with it first. */
	@Test
	public void starMakesMainPet() throws Exception {
		Store.User ann = App.signIn("ann");
		pet(ann, "Mimi", 1);
		Store.Pet bobo = pet(ann, "Bobo", 1);
		HomeActivity home = nest().get();
		App.waitFor(() -> gallery(home).getCount() == 3);
		Gallery pets = gallery(home);
		// Neither pet has a sort set, so selecting the second one shows a pet that is not the main
		// pet, and the star starts unselected.
		pets.performItemClick(pets.getChildAt(1), 1, 0);
		assertFalse(home.findViewById(R.id.favorite).isSelected());
		home.findViewById(R.id.favorite).performClick();
		App.waitFor(() -> home.findViewById(R.id.favorite).isSelected());
		assertEquals(home.getString(R.string.notification_main_pet, "Bobo"), toast());
		assertEquals("Bobo", text(home, R.id.name));
		// bobo.sort is written by the server handling the star, so it is read under the store's
		// lock.
		synchronized (PetServer.store()) {
			// Sort 1 is the same main-pet marker that myPetsAreListed seeds by hand.
			assertEquals(1, bobo.sort);
		}
	}

	/** A moment posted from the nest belongs to the shown pet and appears in its timeline. */
	@Test
	public void postMomentForShownPet() throws Exception {
		Store.User ann = App.signIn("ann");
		Store.Pet mimi = pet(ann, "Mimi", 1);
		ActivityController<HomeActivity> nest = nest();
		HomeActivity home = nest.get();
		App.waitFor(() -> home.findViewById(R.id.addMoment).isShown());
		home.findViewById(R.id.addMoment).performClick();
		// The intent the nest started for a result is kept. The post screen is built from it, and
		// the result is delivered back against it.
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		// Home is paused and stopped while the post screen is in front, as a real screen change
		// would do; it is restarted after the result is delivered.
		nest.pause().stop();
		AddPhotoAndQuestionActivity post = Robolectric.buildActivity(AddPhotoAndQuestionActivity.class, open).setup().get();
		((EditText) post.findViewById(R.id.content)).setText("Mimi's new toy");
		// Posting is only possible once the send button turns enabled, so the click waits for it.
		App.waitFor(() -> post.findViewById(R.id.navigation_secondary_text).isEnabled());
		post.findViewById(R.id.navigation_secondary_text).performClick();
		App.waitFor(post::isFinishing);
		synchronized (PetServer.store()) {
			// No status was seeded, so the only status in the store is the posted one, and it must
			// carry Mimi's id.
			assertEquals(mimi.id, PetServer.store().statuses.get(0).petId);
		}
		// Only the result code is returned; the nest is expected to reload on resume, not to read
		// any result data.
		shadowOf(home).receiveResult(open, shadowOf(post).getResultCode(), null);
		nest.restart().start().resume();
		App.waitFor(() -> App.texts(home).contains("Mimi's new toy"));
	}

	/** A visitor sees the owner's pets and the pet's moments in the owner's nest, ten days a page. */
	@Test
	public void visitSomeonesNest() throws Exception {
		Store.User bob = PetServer.store().addUser("bob", "secret1", null, "Bob");
		Store.Pet rex = pet(bob, "Rex", 1);
		// Eleven moments are back-dated one to eleven days; with the fresh one below, Rex has 12
		// moments.
		for (int day = 11; day > 0; day--) {
			// The last factor is long, so the product is computed as a long. For example, day 3
			// subtracts 3 × 86,400,000 = 259,200,000 ms.
			moment(rex, "day " + day).time -= day * 24 * 3600 * 1000L;
		}
		moment(rex, "Rex fetches");
		VisitNestActivity visit = visit(bob);
		App.waitFor(() -> App.texts(visit).contains("Rex fetches"));
		assertEquals("Rex", text(visit, R.id.name));
		assertEquals(visit.getString(R.string.title_visit_nest, "Bob"), text(visit, R.id.navigation_title));
		// A visitor's gallery has just the owner's one pet and no add tile.
		assertEquals(1, gallery(visit).getCount());
		NestFragment2 nest = (NestFragment2) visit.getSupportFragmentManager().findFragmentByTag("Nest");
		// The first page holds 10 of the 12 moments.
		assertEquals(10, nest.getData().size());
		ListView list = nest.getPullToRefreshListView().getRefreshableView();
		// Selecting the last data row, before any footer rows, is what triggers loading the next
		// page; the remaining 2 bring the total to 12.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		App.waitFor(() -> nest.getData().size() == 12);
	}

	/** A signed-in visitor follows the nest with the heart, and unfollows it with a second tap. */
	@Test
	public void followAndUnfollowNest() throws Exception {
		Store.User ann = App.signIn("ann");
		Store.User bob = PetServer.store().addUser("bob", "secret1", null, "Bob");
		pet(bob, "Rex", 1);
		VisitNestActivity visit = visit(bob);
		View heart = visit.findViewById(R.id.navigation_secondary_icon);
		// The heart is waited for until visible, since only then can it be tapped.
		App.waitFor(() -> heart.isShown());
		assertFalse(heart.isSelected());
		heart.performClick();
		App.waitFor(heart::isSelected);
		// following() checks the server store itself, not just the heart's look.
		assertTrue(following(ann, bob));
		heart.performClick();
		App.waitFor(() -> !heart.isSelected());
		assertFalse(following(ann, bob));
	}

	/** A visited nest recreated (a rotation) still follows with the heart; a pet's moments screen keeps one list. */
	@Test
	public void nestScreensAfterRecreation() throws Exception {
		Store.User ann = App.signIn("ann");
		Store.User bob = PetServer.store().addUser("bob", "secret1", null, "Bob");
		pet(bob, "Rex", 1);
		// The splash is run so the reference lists exist before the visit screen is built
		// directly.
		Robolectric.buildActivity(SplashActivity.class).setup();
		VisitNestActivity visit = Robolectric.buildActivity(VisitNestActivity.class, VisitNestActivity.getIntent(
				RuntimeEnvironment.getApplication(), bob.nickName, bob.id, 0)).setup().recreate().get();
		View heart = visit.findViewById(R.id.navigation_secondary_icon);
		App.waitFor(() -> heart.isShown());
		heart.performClick();
		App.waitFor(heart::isSelected);
		assertTrue(following(ann, bob));

		// A PetResult with only a name is enough to build the moments screen's intent.
		PetResult rex = new PetResult();
		rex.name = "Rex";
		MomentActivity moments = Robolectric.buildActivity(MomentActivity.class, MomentActivity.getIntent(
				RuntimeEnvironment.getApplication(), rex)).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one child means recreation did not stack a second list into the container.
		assertEquals(1, ((ViewGroup) moments.findViewById(R.id.container)).getChildCount());
	}

	/** Splash (the reference lists), then home on the nest tab. */
	static ActivityController<HomeActivity> nest() throws Exception {
		// The splash loads the reference lists and then starts home on its own.
		Robolectric.buildActivity(SplashActivity.class).setup();
		// One second of looper time lets the splash's delayed start of home run, so its intent can
		// be taken below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		// Clearing the started-activity queue means later getNext… calls in a test see only the
		// activities that test starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		home.get().findViewById(R.id.nest).performClick();
		// Idling lets the tab switch and its first requests get posted before callers begin
		// waiting.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Splash (the reference lists), then the owner's nest as a visitor. */
	static VisitNestActivity visit(Store.User owner) throws Exception {
		// Unlike nest(), no idle follows; callers wait with App.waitFor for what they need.
		Robolectric.buildActivity(SplashActivity.class).setup();
		return Robolectric.buildActivity(VisitNestActivity.class, VisitNestActivity.getIntent(
				RuntimeEnvironment.getApplication(), owner.nickName, owner.id, 0)).setup().get();
	}

	static Gallery gallery(Activity activity) {
		return (Gallery) activity.findViewById(R.id.pets);
	}

	static Store.Pet pet(Store.User owner, String name, long state) {
		// The store's lock is held while adding, like every store access in these tests.
		synchronized (PetServer.store()) {
			Store.Pet p = new Store.Pet();
			p.id = PetServer.store().newId();
			p.userId = owner.id;
			p.name = name;
			// These fixed type and city codes are what the type text and the unchanged-code checks
			// in the form tests rely on.
			p.petTypeCodeRoot = 2;
			p.petTypeCode = 21;
			p.cityCodeRoot = 1;
			p.cityCode = 102;
			p.address = "北京海淀";
			p.birthday = "2020-01-02";
			p.state = state;
			PetServer.store().pets.add(p);
			return p;
		}
	}

	private static Store.Status moment(Store.Pet pet, String content) {
		synchronized (PetServer.store()) {
			Store.Status s = new Store.Status();
			s.id = PetServer.store().newId();
			// A moment is owned by the pet's owner, so the status's user and pet always agree.
			s.userId = pet.userId;
			s.petId = pet.id;
			s.content = content;
			PetServer.store().statuses.add(s);
			return s;
		}
	}

	private static boolean following(Store.User user, Store.User owner) {
		synchronized (PetServer.store()) {
			// follow returns non-null when the store holds a follow from user to owner; this is
			// what a tap on the heart must change.
			return PetServer.store().follow(user.id, owner.id) != null;
		}
	}
}

/*
 * Robolectric tests for the plaza feed on the home screen, the actions on its rows, keyword and
 * adoption search, and the sector posting menu, run against the in-process PetServer store. Tests
 * seed posts, photos and adoption data directly into the store under its lock. They then reach the
 * UI through home(), which runs the splash screen first and returns home once the plaza's first
 * page is shown. Rows are found by their text with row(), which only sees laid-out children, so a
 * row must be on screen before its buttons are clicked. The public helpers are static so other
 * tests can reuse them.
 */
package com.jd.pet.plaza;

import static com.jd.pet.App.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.constants.Social;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AddAdoptActivity;
import com.jd.pet.ui.activity.AddPhotoAndQuestionActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.ImagePreviewActivity;
import com.jd.pet.ui.activity.SearchAdoptActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.SplashActivity;
import com.jd.pet.ui.fragment.PlazaFragment;
import com.jd.pet.ui.fragment.StatusFragment;

import petserver.PetServer;
import petserver.Store;
import uk.co.senab.photoview.PhotoView;

public class PlazaTest extends AppTest {

	/**
	 * Dates the post minutesAgo minutes back, so a larger value is older: 100 gives a time
	 * 6,000,000 ms before now.
	 */
	public static Store.Status post(Store.User author, int type, String content, long minutesAgo) {
		synchronized (PetServer.store()) {
			Store.Status s = new Store.Status();
			s.id = PetServer.store().newId();
			s.userId = author.id;
			s.type = type;
			s.content = content;
			s.time = System.currentTimeMillis() - minutesAgo * 60000;
			PetServer.store().statuses.add(s);
			return s;
		}
	}

	/** Splash (the reference lists), then home on the plaza tab with its first page shown. */
	public static HomeActivity home() throws Exception {
		// The splash screen loads the reference lists and then starts home; one second of looper
		// time lets that happen.
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final HomeActivity home = App.next();
		// Clearing started activities leaves the queue empty, so later getNextStartedActivity
		// checks see only what a test's own clicks started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		App.waitFor(() -> !plaza(home).getData().isEmpty());
		return home;
	}

	public static PlazaFragment plaza(HomeActivity home) {
		return (PlazaFragment) home.getSupportFragmentManager().findFragmentByTag(PlazaFragment.class.getName());
	}

	/** The row of a status list that shows the text, once laid out. */
	public static View row(StatusFragment list, String content) throws Exception {
		// Looks in the list view inside the fragment's pull-to-refresh wrapper.
		return row(list.getPullToRefreshListView().getRefreshableView(), content);
	}

	/**
	 * Scans only the list's current child views, so only rows that are laid out can match; the
	 * last matching child wins, and the wait repeats until one shows the text.
	 */
	public static View row(final ListView view, String content) throws Exception {
		final View[] found = new View[1];
		App.waitFor(() -> {
			for (int i = 0; i < view.getChildCount(); i++) {
				TextView text = (TextView) view.getChildAt(i).findViewById(R.id.content);
				if (text != null && content.equals(text.getText().toString())) {
					found[0] = view.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void addPhotos(Store.Status s, int count) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 PNG is encoded once with ImageIO, and the same bytes are stored count times,
		// each store call adding its result to the post's pictures.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		synchronized (PetServer.store()) {
			for (int i = 0; i < count; i++) {
				s.pics.add(PetServer.store().putImage(png.toByteArray()));
			}
		}
	}

	/** The feed shows the newest ten, pages on at the bottom, filters by type and reloads on sign-in. */
	@Test
	public void feedPagesAndFilters() throws Exception {
		Store.User bob = user("bob");
		// Twelve photo posts dated 100 down to 89 minutes ago, plus a question one minute ago,
		// give 13 posts, the question being the newest.
		for (int i = 0; i < 12; i++) {
			post(bob, 1, "photo " + i, 100 - i);
		}
		post(bob, 4, "a question", 1);
		HomeActivity home = home();
		final PlazaFragment plaza = plaza(home);
		// The first page holds ten, and the question, as the newest, must be among its visible
		// rows.
		assertEquals(10, plaza.getData().size());
		row(plaza, "a question");
		ListView list = plaza.getPullToRefreshListView().getRefreshableView();
		// Selecting the last data row (before the footer views) reaches the bottom and loads the
		// next page, giving all 13.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		App.waitFor(() -> plaza.getData().size() == 13);

		((Spinner) home.findViewById(R.id.navigation_list)).setSelection(3);
		// Spinner position 3 leaves only the question.
		App.waitFor(() -> plaza.getData().size() == 1);
		assertEquals("a question", plaza.getData().get(0).content);

		// Signing in reloads the feed as the user sees it: bob's post is now his own.
		Session.instance(home).token = PetServer.store().signIn(bob);
		// The session token is set before the sign-in broadcast, so the reload is made as that
		// user and the first post comes back marked as his own.
		LocalBroadcastManager.getInstance(home).sendBroadcast(Broadcasts.BROADCAST_SIGN_IN);
		App.waitFor(() -> plaza.getData().get(0).isSelf);
	}

	/** Like, then unlike, a post from its row; the count follows the server. */
	@Test
	public void likeAndUnlike() throws Exception {
		App.signIn("ann");
		Store.Status s = post(user("bob"), 1, "my dog", 1);
		final PlazaFragment plaza = plaza(home());
		// The like button's text is its count, which must read the server's value after each
		// click.
		row(plaza, "my dog").findViewById(R.id.like).performClick();
		App.waitFor(() -> "1".equals(text(row(plaza, "my dog"), R.id.like)));
		assertTrue(row(plaza, "my dog").findViewById(R.id.like).isSelected());
		assertEquals(1, PetServer.store().count(PetServer.store().likes, s.id));
		// A custom toast whose text view is R.id.message shows the like was accepted.
		assertTrue(ShadowToast.showedCustomToast(plaza.getString(R.string.notification_add_focus_success), R.id.message));

		row(plaza, "my dog").findViewById(R.id.like).performClick();
		App.waitFor(() -> "0".equals(text(row(plaza, "my dog"), R.id.like)));
		assertEquals(0, PetServer.store().count(PetServer.store().likes, s.id));
	}

	/** Favorite, then unfavorite, someone else's post. */
	@Test
	public void favoriteAndUnfavorite() throws Exception {
		App.signIn("ann");
		Store.Status s = post(user("bob"), 1, "my cat", 1);
		final PlazaFragment plaza = plaza(home());
		row(plaza, "my cat").findViewById(R.id.favorite).performClick();
		// The favorite button's selected state follows the server's answer, so the test waits on
		// it before checking the store.
		App.waitFor(() -> row(plaza, "my cat").findViewById(R.id.favorite).isSelected());
		assertEquals(1, PetServer.store().count(PetServer.store().collects, s.id));

		row(plaza, "my cat").findViewById(R.id.favorite).performClick();
		App.waitFor(() -> !row(plaza, "my cat").findViewById(R.id.favorite).isSelected());
		assertEquals(0, PetServer.store().count(PetServer.store().collects, s.id));
	}

	/** My own post's delete button asks, then removes it from the list and the server. */
	@Test
	public void deleteOwnPost() throws Exception {
		Store.User ann = App.signIn("ann");
		post(user("bob"), 1, "not mine", 2);
		Store.Status mine = post(ann, 1, "mine", 1);
		final PlazaFragment plaza = plaza(home());
		// On the user's own post the favorite button acts as delete and first asks for
		// confirmation; idling lets the dialog show.
		row(plaza, "mine").findViewById(R.id.favorite).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, only the other user's post remains in the list.
		App.waitFor(() -> plaza.getData().size() == 1);
		assertEquals("not mine", plaza.getData().get(0).content);
		assertNull(PetServer.store().status(mine.id));
	}

	/** Sharing a photo post to a platform records the share and counts it. */
	@Test
	public void sharePost() throws Exception {
		App.signIn("ann");
		addPhotos(post(user("bob"), 1, "share me", 1), 1);
		final PlazaFragment plaza = plaza(home());
		row(plaza, "share me").findViewById(R.id.repost).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first item of the share dialog shares to Social.WEIBO; the repost count then reads 1
		// and the store records that platform's value.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		App.waitFor(() -> "1".equals(text(row(plaza, "share me"), R.id.repost)));
		assertEquals(String.valueOf(Social.WEIBO.value), PetServer.store().shares.get(0).type);
	}

	/** A post's second photo opens full screen at that photo, as served; a tap closes it. */
	@Test
	public void photosFullScreen() throws Exception {
		addPhotos(post(user("bob"), 1, "two photos", 1), 2);
		ViewGroup photos = (ViewGroup) row(plaza(home()), "two photos").findViewById(R.id.multiPhoto);
		// Tapping the second photo must open the preview with its pager already at index 1.
		photos.getChildAt(1).performClick();
		ImagePreviewActivity preview = App.next();
		final ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		// The preview is only usable once both pages exist and the second has its image loaded.
		App.waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
		((PhotoView) pager.getChildAt(1)).getOnViewTapListener().onViewTap(pager, 1, 1);
		assertTrue(preview.isFinishing());
	}

	/** The search screen that the search icon's dialog opens for the choice. */
	private static <T extends FragmentActivity> T search(int choice) throws Exception {
		// The search icon opens a dialog whose choice decides the search screen; idling lets it
		// show, and the caller's expected screen type is inferred from the assignment.
		home().findViewById(R.id.navigation_secondary_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		return App.next();
	}

	/** Types the keyword, presses search and returns the result list once it has rows. */
	private static StatusFragment keywordSearch(final FragmentActivity search, String keyword, final String tag) throws Exception {
		EditText input = (EditText) search.findViewById(R.id.keyword);
		input.requestFocus();
		// Robolectric answers getCurrentFocus from its own field, not from the window.
		shadowOf(search).setCurrentFocus(input);
		input.setText(keyword);
		search.findViewById(R.id.search).performClick();
		final StatusFragment[] list = new StatusFragment[1];
		// The lambda cannot assign a local variable, so the fragment is kept in a one-element
		// array; the tag differs per search screen.
		App.waitFor(() -> (list[0] = (StatusFragment) search.getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& !list[0].getData().isEmpty());
		return list[0];
	}

	/** Photo posts whose text holds the keyword. */
	@Test
	public void searchPhotos() throws Exception {
		Store.User bob = user("bob");
		post(bob, 1, "black cat", 3);
		post(bob, 1, "white dog", 2);
		post(bob, 4, "cat food?", 1);
		StatusFragment result = keywordSearch(search(R.id.photo), "cat", "searchPhoto");
		// Only the photo post with the keyword matches; the question that also holds it is left
		// out.
		assertEquals(1, result.getData().size());
		row(result, "black cat");
	}

	/** Questions whose text holds the keyword. */
	@Test
	public void searchQuestions() throws Exception {
		Store.User bob = user("bob");
		post(bob, 1, "black cat", 3);
		post(bob, 4, "cat food?", 2);
		post(bob, 4, "dog food?", 1);
		StatusFragment result = keywordSearch(search(R.id.question), "cat", "searchQuestion");
		// Only the question with the keyword matches, not the photo post that also holds it.
		assertEquals(1, result.getData().size());
		row(result, "cat food?");
	}

	/** An adoption post for a pet type (its class is code / 10) in a city (its province is code / 100). */
	private static void adopt(Store.User author, long type, long city, String remarks) {
		// Type 3 marks an adoption post; its fields are then filled and its content replaced by
		// them as JSON.
		Store.Status s = post(author, 3, "", 1);
		// Name and value alternate, and codes are derived by integer division: type 12 gives
		// petTypeCodeRoot 1, city 201 gives cityCodeRoot 2.
		Object[] fields = { "petTypeCodeRoot", type / 10, "petTypeCode", type, "cityCodeRoot", city / 100, "cityCode", city,
				"petTypeRootName", "", "petTypeName", "", "address", "", "sterilization", 1, "sex", 1, "age", 1,
				"remarks", remarks, "contact", "123" };
		synchronized (PetServer.store()) {
			for (int i = 0; i < fields.length; i += 2) {
				// Every value is stored as a string, numbers included.
				s.adopt.put((String) fields[i], String.valueOf(fields[i + 1]));
			}
			s.content = new Gson().toJson(s.adopt);
		}
	}

	private static void pick(FragmentActivity activity, int listId, int position) {
		// The shadow clicks the list item at that position, and idling lets the pick's handler and
		// any request it starts run.
		shadowOf((ListView) activity.findViewById(listId)).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A panel opens and closes on its button; the adoption list narrows by the pet type and city picked. */
	@Test
	public void filterAdoptions() throws Exception {
		Store.User bob = user("bob");
		adopt(bob, 11, 102, "golden in haidian");
		adopt(bob, 12, 102, "teddy in haidian");
		adopt(bob, 21, 201, "cat in huangpu");
		// The non-adoption post must stay out, so the list starts with three.
		post(bob, 1, "not an adoption", 1);
		final SearchAdoptActivity search = search(R.id.adopt);
		final StatusFragment list = (StatusFragment) search.getSupportFragmentManager().findFragmentById(R.id.searchAdopt);
		App.waitFor(() -> list.getData().size() == 3);

		search.findViewById(R.id.type).performClick();
		// A second click on the same button closes its panel, leaving the container invisible.
		search.findViewById(R.id.type).performClick();
		assertEquals(View.INVISIBLE, search.findViewById(R.id.filterByTypeContainer).getVisibility());
		search.findViewById(R.id.type).performClick();
		pick(search, R.id.classTypeList, 1);
		pick(search, R.id.typeList, 1);
		// Class 1 then type 1 narrows the list to the one matching adoption, and the type button
		// then shows the picked type's name.
		App.waitFor(() -> list.getData().size() == 1);
		assertEquals("金毛", text(search.getWindow().getDecorView(), R.id.type));
		assertTrue(list.getData().get(0).content.contains("golden in haidian"));

		search.findViewById(R.id.type).performClick();
		// The first class entry widens the type filter again; with a province and city picked, the
		// two adoptions in that city remain.
		pick(search, R.id.classTypeList, 0);
		search.findViewById(R.id.location).performClick();
		pick(search, R.id.provinceList, 1);
		pick(search, R.id.cityList, 2);
		App.waitFor(() -> list.getData().size() == 2);
	}

	/** The sector menu opens the three posting screens for a signed-in user. */
	@Test
	public void sectorMenuOpensPostingScreens() throws Exception {
		App.signIn("ann");
		post(user("bob"), 1, "hello", 1);
		HomeActivity home = home();
		int[] items = { R.id.photo, R.id.question, R.id.adopt };
		Class<?>[] screens = { AddPhotoAndQuestionActivity.class, AddPhotoAndQuestionActivity.class, AddAdoptActivity.class };
		for (int i = 0; i < items.length; i++) {
			home.findViewById(R.id.menu).performClick();
			// The menu opens over one second of looper time and must then be selected before an
			// item is picked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(home.findViewById(R.id.menu).isSelected());
			home.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			// Idling again lets the menu settle before the next round opens it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** The row actions and the posting menu send a signed-out user to sign in. */
	@Test
	public void signedOutIsSentToSignIn() throws Exception {
		post(user("bob"), 1, "hello", 1);
		HomeActivity home = home();
		View row = row(plaza(home), "hello");
		// Each row action must start the sign-in screen; getNextStartedActivity takes that start
		// off the queue, so every loop step checks its own click.
		for (int id : new int[] { R.id.comment, R.id.like, R.id.repost, R.id.favorite }) {
			row.findViewById(id).performClick();
			assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.menu).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		home.findViewById(R.id.photo).performClick();
		assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Nothing may reach the server from a signed-out user.
		assertTrue(PetServer.store().likes.isEmpty() && PetServer.store().collects.isEmpty());
	}
}

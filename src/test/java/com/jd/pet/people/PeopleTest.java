/*
 * Robolectric tests for another user's card, the signed-in user's own card, and the lists of own
 * posts, favorites, follows and followers, each run against the in-process PetServer store. Each
 * test first seeds the store directly through the helpers at the end, under the store's lock. It
 * then opens screens through the same intents and clicks a user would use, and waits for the
 * asynchronous loads to land in the UI. Most tests start from home(), which needs a signed-in user
 * whose account detail has loaded. List checks go through click and longClick, which add the
 * list's header count to a data index.
 */
package com.jd.pet.people;

import static com.jd.pet.App.confirm;
import static com.jd.pet.App.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.activity.MessageMailActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.activity.UserCollectActivity;
import com.jd.pet.ui.activity.UserFollowActivity;
import com.jd.pet.ui.activity.UserReleaseActivity;
import com.jd.pet.ui.fragment.RemoteListFragment;

import petserver.PetServer;
import petserver.Store;

/** A user's card, my posts, my favorites, follows and followers. */
public class PeopleTest extends AppTest {

	/**
	 * The card shows the user's name and place on the header's art, their pets and their posts,
	 * a post with no pictures without an empty picture.
	 */
	@Test
	public void cardShowsUserPetsAndPosts() throws Exception {
		// Two posts of types 1 and 4 are seeded, so the card's counters can be told apart: two
		// posts and one pet.
		home(App.signIn("amy"));
		Store.User bob = user("bob");
		pet(bob, "Rex");
		post(bob, 1, "walk");
		post(bob, 4, "why?");
		MasterCardActivity card = card(bob);
		// The card loads asynchronously, so the test waits until the post count, name, place and
		// pet name all appear somewhere in the card's texts.
		App.waitFor(() -> App.texts(card).containsAll(Arrays.asList("2", "bob", "北京海淀", "Rex")));
		assertEquals("1", ((TextView) card.findViewById(R.id.petNumText)).getText().toString());
		View header = card.findViewById(R.id.background);
		Bitmap art = ((BitmapDrawable) header.getBackground()).getBitmap();
		// The header's background must be a bitmap at least as large as the header view in both
		// directions, so the art covers the header without leaving a gap.
		assertTrue(art.getWidth() >= header.getWidth() && art.getHeight() >= header.getHeight());
		RemoteListFragment<?, ?, ?> list = (RemoteListFragment<?, ?, ?>) card.getSupportFragmentManager().findFragmentById(R.id.masterCardContainer);
		// The list fragment loads separately from the card header, so it gets its own wait; its
		// data holds one entry per seeded post.
		App.waitFor(() -> list.getData().size() == 2);
		ListView rows = list.getPullToRefreshListView().getRefreshableView();
		// getView is asked for the first row after the header views, with no view to reuse, and
		// yields the newest post, the text-only question, whose picture slot must be hidden.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals(View.GONE, row.findViewById(R.id.dynamicImage1).getVisibility());
	}

	/** The heart follows the user; on the card of a followed user it unfollows. */
	@Test
	public void heartFollowsAndUnfollows() throws Exception {
		Store.User amy = App.signIn("amy");
		home(amy);
		Store.User bob = user("bob");
		MasterCardActivity card = card(bob);
		View heart = card.findViewById(R.id.userFavBtn);
		// The heart's tag only reads "normal" once the follow state has come back from the server,
		// and a click before then would be tested against an unknown state.
		App.waitFor(() -> "normal".equals(heart.getTag()));
		heart.performClick();
		assertEquals("已关注", toast());
		// The follow record is written by the server asynchronously, so the test waits on the
		// store rather than checking it right after the toast.
		App.waitFor(() -> follow(amy, bob) != null);
		// A fresh card is built because the follow state is read when the card loads; this one
		// must show "pressed" and unfollow on the next click.
		View again = card(bob).findViewById(R.id.userFavBtn);
		App.waitFor(() -> "pressed".equals(again.getTag()));
		again.performClick();
		assertEquals("已取消关注", toast());
		App.waitFor(() -> follow(amy, bob) == null);
	}

	/** A tap on the card's header row, which has no post, opens nothing. */
	@Test
	public void cardHeaderRowOpensNothing() throws Exception {
		MasterCardActivity card = card(user("bob"));
		App.waitFor(() -> App.texts(card).contains("bob"));
		ListView rows = (ListView) card.findViewById(android.R.id.list);
		// The last header view is the card's own header row, which maps to no post.
		int header = rows.getHeaderViewsCount() - 1;
		// performItemClick is given no view; only the position and id reach the item listener.
		rows.performItemClick(null, header, rows.getItemIdAtPosition(header));
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	/** The mail button opens the conversation with the card's user. */
	@Test
	public void mailButtonOpensConversation() throws Exception {
		home(App.signIn("amy"));
		Store.User bob = user("bob");
		MasterCardActivity card = card(bob);
		App.waitFor(() -> App.texts(card).contains("bob"));
		card.findViewById(R.id.userMailBtn).performClick();
		// App.next returns the activity that the click started, which must carry the card user's
		// id and nickname as extras.
		MessageMailActivity mail = App.next();
		assertEquals(bob.id, mail.getIntent().getLongExtra("targetUserId", 0));
		assertEquals("bob", mail.getIntent().getStringExtra("nickName"));
	}

	/** Signed out, the heart and the mail button ask to sign in. */
	@Test
	public void cardActionsNeedSignIn() throws Exception {
		Store.User bob = user("bob");
		MasterCardActivity card = card(bob);
		App.waitFor(() -> App.texts(card).contains("bob"));
		card.findViewById(R.id.userFavBtn).performClick();
		assertEquals("请先登录", toast());
		card.findViewById(R.id.userMailBtn).performClick();
		assertEquals("请先登录", toast());
		// Neither refused action may start an activity, so the queue of started activities stays
		// empty.
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	/** On my own card there is no following or mailing myself. */
	@Test
	public void ownCardRefusesFollowAndMail() throws Exception {
		Store.User amy = App.signIn("amy");
		home(amy);
		MasterCardActivity card = card(amy);
		// Waiting for the own-card text makes sure the card knows it belongs to the signed-in user
		// before the buttons are tried.
		App.waitFor(() -> App.texts(card).contains("我的名片"));
		card.findViewById(R.id.userFavBtn).performClick();
		assertEquals("暂不支持关注自己哦", toast());
		card.findViewById(R.id.userMailBtn).performClick();
		assertEquals("暂不支持给自己发宠邮哦", toast());
		assertNull(shadowOf(card).getNextStartedActivity());
		// An empty follows list shows the refusal happened on the client, with no request reaching
		// the server.
		assertTrue(PetServer.store().follows.isEmpty());
	}

	/** The QR button shows the card user's own QR code under their name; only my own can be shared. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qrButtonShowsUsersCode() throws Exception {
		// NATIVE graphics mode makes drawing onto a Canvas produce real pixels, which the QR
		// decode below needs.
		home(App.signIn("amy"));
		Store.User bob = user("bob");
		MasterCardActivity card = card(bob);
		App.waitFor(() -> App.texts(card).contains("bob"));
		card.findViewById(R.id.tdCodeBtn).performClick();
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("bob", ((TextView) dialog.findViewById(R.id.nickNameText)).getText().toString());
		// The positive (share) button is hidden because this is another user's code.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		ImageView code = (ImageView) dialog.findViewById(R.id.dimensional_code);
		App.waitFor(() -> code.getDrawable() != null);
		Drawable drawable = code.getDrawable();
		// The drawable is rendered at its intrinsic size into an ARGB bitmap, whose pixels then go
		// through ZXing's luminance source, binarizer and QR reader.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		// The decoded text must end with the card user's userSign, which ties the code to that
		// user and not to the viewer.
		assertEquals("http://qr.example?" + bob.userSign, text);
	}

	/** Before a card has loaded there is no QR code to show. */
	@Test
	public void qrNeedsLoadedCard() throws Exception {
		Store.User unknown = new Store.User();
		// Id 999 is never added to the store, so the card's load finds no user.
		unknown.id = 999;
		MasterCardActivity card = card(unknown);
		// Waiting until no loader is running means the failed load has finished, so the click
		// meets a card with no data rather than one still loading.
		App.waitFor(() -> !card.getSupportLoaderManager().hasRunningLoaders());
		card.findViewById(R.id.tdCodeBtn).performClick();
		assertEquals("操作失败", toast());
		// No dialog may open when there is nothing to encode.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** My posts, by day, filtered by type; a post opens its detail. */
	@Test
	public void myPostsByTypeOpenDetail() throws Exception {
		Store.User amy = App.signIn("amy");
		post(amy, 1, "sunny");
		Store.Status question = post(amy, 4, "why?");
		// Posts are seeded before home is built so the first load already sees them.
		HomeActivity home = home(amy);
		home.findViewById(R.id.account_release).performClick();
		UserReleaseActivity posts = App.next();
		// the list's own first load starts while the type list's first load is still on its way
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		RemoteListFragment<?, ?, ?> list = (RemoteListFragment<?, ?, ?>) posts.getSupportFragmentManager().findFragmentByTag("UserReleaseFragment");
		// The data holds one entry more than the two posts, so index 1 is the first real post; the
		// post count text is checked alongside.
		App.waitFor(() -> list.getData().size() == 3);
		assertTrue(App.texts(posts).contains("发布：2"));
		((Spinner) posts.findViewById(R.id.navigation_list)).setSelection(3);
		// Spinner position 3 narrows the list to the question, again with the extra entry in
		// front, so index 1 below opens the question's detail.
		App.waitFor(() -> list.getData().size() == 2);
		click(list, 1);
		Intent detail = shadowOf(posts).getNextStartedActivity();
		assertEquals(StatusDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the post's id under the "StatusId" extra.
		assertEquals(question.id, detail.getLongExtra("StatusId", 0));
	}

	/** My favorites list the posts I favourited; one opens its detail. */
	@Test
	public void myFavoritesOpenDetail() throws Exception {
		Store.User amy = App.signIn("amy");
		Store.Status walk = post(user("bob"), 1, "walk");
		// The favorite is written straight into the store before home loads, so the list shows it
		// on its first load.
		collect(amy, walk);
		RemoteListFragment<?, ?, ?> list = favorites(home(amy));
		// As with own posts, one favorite yields two data entries and index 1 is the post.
		App.waitFor(() -> list.getData().size() == 2);
		assertTrue(App.texts(list.getActivity()).contains("收藏：1"));
		click(list, 1);
		Intent detail = shadowOf(list.getActivity()).getNextStartedActivity();
		assertEquals(walk.id, detail.getLongExtra("StatusId", 0));
	}

	/** A long press removes a favorite after confirming. */
	@Test
	public void longPressRemovesFavorite() throws Exception {
		Store.User amy = App.signIn("amy");
		collect(amy, post(user("bob"), 1, "walk"));
		RemoteListFragment<?, ?, ?> list = favorites(home(amy));
		App.waitFor(() -> list.getData().size() == 2);
		// longClick calls the list's long-press listener directly, which asks for confirmation;
		// confirm presses the dialog's positive button.
		longClick(list, 1);
		confirm();
		App.waitFor(() -> list.getData().isEmpty());
		// The collects list must be empty on the server too, not only in the list.
		assertTrue(PetServer.store().collects.isEmpty());
	}

	/**
	 * The people I follow, with their count and their pets' pictures (the first two), also on a
	 * row reused from a user with no pets; a row opens their card.
	 */
	@Test
	public void followsListOpensCard() throws Exception {
		Store.User amy = App.signIn("amy");
		Store.User bob = user("bob");
		// Three pets are given to the first followed user so the row can show only the first two
		// pictures.
		pet(bob, "Rex");
		pet(bob, "Tom");
		pet(bob, "Leo");
		addFollow(amy, bob);
		addFollow(amy, user("dan"));
		// A user following the signed-in user is added as well; the follows list must not count
		// them, so its size stays two.
		addFollow(user("cat"), amy);
		UserFollowActivity follows = follows(home(amy));
		RemoteListFragment<?, ?, ?> list = (RemoteListFragment<?, ?, ?>) follows.getSupportFragmentManager().findFragmentByTag("UserFollowFragment");
		App.waitFor(() -> list.getData().size() == 2);
		assertTrue(App.texts(follows).contains("关注：2"));
		assertTrue(App.texts(follows).contains("bob"));
		ListView rows = list.getPullToRefreshListView().getRefreshableView();
		// The first row is built with no view to reuse; the test shows it is the followed user
		// without pets, whose picture slot is hidden.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals(View.GONE, row.findViewById(R.id.user_pet1).getVisibility());
		// The next row is rendered into the same view, so the adapter must make the pet pictures
		// visible again rather than keep the hidden state.
		row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, row, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.user_pet1).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.user_pet2).getVisibility());
		click(list, 1);
		MasterCardActivity card = App.next();
		// The row's click opens the card with the followed user's id under "userInfoId", the extra
		// that card() also sets.
		assertEquals(bob.id, card.getIntent().getLongExtra("userInfoId", 0));
	}

	/** A tap on the list's loading footer, while the next page loads, opens nothing. */
	@Test
	public void loadingFooterTapOpensNothing() throws Exception {
		Store.User amy = App.signIn("amy");
		// Ten follows fill the list's first load, so the list shows its loading footer for a next
		// page.
		for (int i = 0; i < 10; i++) {
			addFollow(amy, user("u" + i));
		}
		UserFollowActivity follows = follows(home(amy));
		RemoteListFragment<?, ?, ?> list = (RemoteListFragment<?, ?, ?>) follows.getSupportFragmentManager().findFragmentByTag("UserFollowFragment");
		App.waitFor(() -> list.getData().size() == 10);
		ListView rows = list.getPullToRefreshListView().getRefreshableView();
		// the server answers nothing while the store is held, so the footer stays
		synchronized (PetServer.store()) {
			// Measure and layout give the list a size, so its children, the footer among them, get
			// real positions to aim a touch at.
			rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
			rows.layout(0, 0, 480, 3000);
			// The footer is found as the parent of the progress view.
			View footer = (View) rows.findViewById(R.id.progress).getParent();
			// Touching the footer's vertical middle, at x 240 (half of the 480 width), makes the
			// tap land on the footer and not on a row.
			float y = (footer.getTop() + footer.getBottom()) / 2f;
			long t = SystemClock.uptimeMillis();
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, y, 0));
			// One second of main-looper time lets any click handler run while the server, blocked
			// on the store's lock, still cannot answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertNull(shadowOf(follows).getNextStartedActivity());
	}

	/** A long press on a followed user unfollows after confirming. */
	@Test
	public void longPressUnfollows() throws Exception {
		Store.User amy = App.signIn("amy");
		addFollow(amy, user("bob"));
		UserFollowActivity follows = follows(home(amy));
		RemoteListFragment<?, ?, ?> list = (RemoteListFragment<?, ?, ?>) follows.getSupportFragmentManager().findFragmentByTag("UserFollowFragment");
		App.waitFor(() -> list.getData().size() == 1);
		// Index 0 is the only followed user, as this list has no extra leading entry.
		longClick(list, 0);
		confirm();
		App.waitFor(() -> list.getData().isEmpty());
		assertTrue(PetServer.store().follows.isEmpty());
	}

	/**
	 * The followers tab lists who follows me, with their pets' pictures (the first two) and sex icon,
	 * also on a row reused from a follower with neither; a row opens their card.
	 */
	@Test
	public void followersTabOpensCard() throws Exception {
		Store.User amy = App.signIn("amy");
		Store.User cat = user("cat");
		// The follower given three pets must show exactly the first two pet pictures and a sex
		// icon.
		pet(cat, "Mimi");
		pet(cat, "Tom");
		pet(cat, "Leo");
		addFollow(cat, amy);
		Store.User dan = user("dan");
		// The second follower gets sex value 2 and no pets.
		dan.sex = 2;
		addFollow(dan, amy);
		// A user followed by the signed-in user is added too; the followers list must leave them
		// out and hold only the two followers.
		addFollow(amy, user("bob"));
		UserFollowActivity follows = follows(home(amy));
		// Switching to the followers tab shows its own container and fragment, found below by its
		// own tag.
		follows.findViewById(R.id.user_be_follow).performClick();
		assertEquals(View.VISIBLE, follows.findViewById(R.id.follow_be_container).getVisibility());
		RemoteListFragment<?, ?, ?> list = (RemoteListFragment<?, ?, ?>) follows.getSupportFragmentManager().findFragmentByTag("UserBeFollowFragment");
		App.waitFor(() -> list.getData().size() == 2);
		assertTrue(App.texts(follows).contains("cat"));
		ListView rows = list.getPullToRefreshListView().getRefreshableView();
		// The first row is the follower with no pets; its view is then reused for the follower
		// with pets, so the sex icon and both pet pictures must be turned back on.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals(View.GONE, row.findViewById(R.id.user_pet1).getVisibility());
		row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, row, rows);
		for (int id : new int[] { R.id.userSex, R.id.user_pet1, R.id.user_pet2 }) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
		click(list, 1);
		MasterCardActivity card = App.next();
		assertEquals(cat.id, card.getIntent().getLongExtra("userInfoId", 0));
	}

	/** My posts, favorites and follows recreated (a rotation) keep one list in each place. */
	@Test
	public void myListsAfterRecreation() throws Exception {
		HomeActivity home = home(App.signIn("amy"));
		// Each entry holds the menu row that opens a screen, followed by the containers of that
		// screen, each of which must hold exactly one child after recreation.
		int[][] screens = { { R.id.account_release, R.id.container }, { R.id.account_collect, R.id.container },
				{ R.id.account_follow, R.id.follow_container, R.id.follow_be_container } };
		for (int[] screen : screens) {
			home.findViewById(screen[0]).performClick();
			// recreate tears down the just-started activity and builds it again, as on rotation; a
			// fragment added again on each create would leave two children in a container.
			Activity lists = App.nextController().recreate().get();
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 1; i < screen.length; i++) {
				assertEquals(1, ((ViewGroup) lists.findViewById(screen[i])).getChildCount());
			}
		}
	}

	/** Signed out, my posts, favorites and follows ask to sign in. */
	@Test
	public void myListsNeedSignIn() throws Exception {
		Session.instance(RuntimeEnvironment.getApplication()).isFirstRun = false;
		// No user is signed in, so home is built directly instead of through home(), which would
		// wait for an account that never loads.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (int row : new int[] { R.id.account_release, R.id.account_collect, R.id.account_follow }) {
			home.findViewById(row).performClick();
			assertEquals(home.getString(R.string.notification_sign_in_required), toast());
		}
		// None of the three rows may start an activity while signed out.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	// ---- helpers ----

	/** Home with my account loaded in the slide menu, opened by the menu button. */
	private static HomeActivity home(Store.User me) throws Exception {
		// isFirstRun is cleared before home is built, in both this helper and myListsNeedSignIn.
		Session.instance(RuntimeEnvironment.getApplication()).isFirstRun = false;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The account rows in the slide menu need the account detail in the session, so the helper
		// waits for it before opening the menu with the primary navigation icon.
		App.waitFor(() -> Session.instance(home).accountDetail != null);
		home.findViewById(R.id.navigation_primary_icon).performClick();
		return home;
	}

	/**
	 * Opens the favorites screen from home's account menu and returns its list fragment by the tag
	 * that screen uses.
	 */
	private static RemoteListFragment<?, ?, ?> favorites(HomeActivity home) throws Exception {
		home.findViewById(R.id.account_collect).performClick();
		UserCollectActivity favorites = App.next();
		return (RemoteListFragment<?, ?, ?>) favorites.getSupportFragmentManager().findFragmentByTag("UserCollectFragment");
	}

	private static UserFollowActivity follows(HomeActivity home) throws Exception {
		home.findViewById(R.id.account_follow).performClick();
		return App.next();
	}

	/** The card as a post's avatar or a list row opens it. */
	private static MasterCardActivity card(Store.User user) {
		// The card is opened straight from an intent with the "userInfoId" extra, the same extra a
		// list row puts, so tests need not go through another screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterCardActivity.class);
		intent.putExtra("userInfoId", user.id);
		return Robolectric.buildActivity(MasterCardActivity.class, intent).setup().get();
	}

	/**
	 * ListView positions count header views first, so the header count is added to the data index
	 * before the item click is sent.
	 */
	private static void click(RemoteListFragment<?, ?, ?> list, int index) {
		ListView view = list.getPullToRefreshListView().getRefreshableView();
		int position = view.getHeaderViewsCount() + index;
		view.performItemClick(null, position, view.getItemIdAtPosition(position));
	}

	/**
	 * Calls the list's registered long-press listener directly with the header-adjusted position;
	 * this needs the fragment to have set one.
	 */
	private static void longClick(RemoteListFragment<?, ?, ?> list, int index) {
		ListView view = list.getPullToRefreshListView().getRefreshableView();
		int position = view.getHeaderViewsCount() + index;
		view.getOnItemLongClickListener().onItemLongClick(view, null, position, view.getItemIdAtPosition(position));
	}

	/**
	 * Adds a user through the store and sets fixed area codes, so the card has a place to show.
	 */
	private static Store.User user(String name) {
		Store.User u = PetServer.store().addUser(name, "secret1", null, name);
		u.areaCodeRoot = 1;
		u.areaCode = 102;
		return u;
	}

	/**
	 * Pets are added under the store's lock because the server reads the same lists on its own
	 * thread; the id comes from store.newId and the picture path is built from it.
	 */
	private static void pet(Store.User owner, String name) {
		Store store = PetServer.store();
		synchronized (store) {
			Store.Pet p = new Store.Pet();
			p.id = store.newId();
			p.userId = owner.id;
			p.name = name;
			p.pic = "up/" + p.id + ".png";
			store.pets.add(p);
		}
	}

	/**
	 * Adds a post of the given type under the store's lock and returns it, so tests can compare
	 * ids with what screens receive.
	 */
	private static Store.Status post(Store.User author, int type, String content) {
		Store store = PetServer.store();
		synchronized (store) {
			Store.Status s = new Store.Status();
			s.id = store.newId();
			s.userId = author.id;
			s.type = type;
			s.content = content;
			store.statuses.add(s);
			return s;
		}
	}

	/**
	 * Records the user's favorite of the post directly in the store's collects list.
	 */
	private static void collect(Store.User user, Store.Status status) {
		Store store = PetServer.store();
		synchronized (store) {
			Store.Mark m = new Store.Mark();
			m.id = store.newId();
			m.statusId = status.id;
			m.userId = user.id;
			store.collects.add(m);
		}
	}

	/**
	 * Records that user follows friend; the direction matters, as the follows list shows records
	 * whose userId is the signed-in user and the followers tab shows those whose friendUserId is.
	 */
	private static void addFollow(Store.User user, Store.User friend) {
		Store store = PetServer.store();
		synchronized (store) {
			Store.Follow f = new Store.Follow();
			f.id = store.newId();
			f.userId = user.id;
			f.friendUserId = friend.id;
			store.follows.add(f);
		}
	}

	/**
	 * Looks the follow up through the store; tests use a null result to mean the two are not
	 * linked.
	 */
	private static Store.Follow follow(Store.User user, Store.User friend) {
		return PetServer.store().follow(user.id, friend.id);
	}
}

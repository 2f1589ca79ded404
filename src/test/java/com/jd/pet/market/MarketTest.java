/*
 * Robolectric tests of the market tab, driving HomeActivity against an in-process PetServer whose
 * Store seeds the activities and products and records the shop tokens it hands out. Each test
 * opens the tab with openMarket, then waits in list until the pull list holds its rows, and lays
 * it out so getChildAt returns real rows before tapping them. A tap that needs the shop ends in
 * MarketDetailActivity loading a gateway token-login URL, which assertPageSignsIn follows against
 * the server to check the redirect and cookie. App.waitFor polls state set by background loads, so
 * assertions on loaded data come only after such a wait.
 */
package com.jd.pet.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.database.model.Active;
import com.jd.pet.database.model.Product;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.MarketDetailActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.fragment.BindConfirmDialogFragment;
import com.jd.pet.ui.fragment.MarketFragment;

import petserver.PetServer;
import petserver.Store;

public class MarketTest extends AppTest {

	/**
	 * Milliseconds in a day, 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * The market tab lists the running and coming activities, with the running ones' periods only;
	 * a running one with no end time shows its start alone.
	 */
	@Test
	public void activitiesAreListed() throws Exception {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, -1);
		start.set(Calendar.HOUR_OF_DAY, 15);
		start.set(Calendar.MINUTE, 5);
		// The added activity began yesterday at 15:05 and ends three days and 90 minutes later, at
		// 16:35, so it is running now and its row shows both times.
		long end = start.getTimeInMillis() + 3 * DAY + 90 * 60 * 1000;
		PetServer.store().addActive("Cat show", start.getTimeInMillis(), end, "http://m.shop.example/active/9.html", java.awt.Color.RED);

		HomeActivity home = openMarket();
		// Three rows: the added activity plus the two the server already holds.
		ListView list = list(home, R.id.pull_active, 3);
		assertTrue(App.texts(home).contains("萌宠摄影大赛"));
		assertTrue(App.texts(home).contains("领养日"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
		// The expected period joins the start date and time with no space, but the end date and
		// time with one, so it must match the row's format exactly.
		assertTrue(App.texts(home).contains("活动时间: " + day.format(start.getTime()) + "15:05 - "
				+ day.format(end) + " 16:35"));
		// The running activity's row, recycled for the coming one, shows no period.
		assertEquals("", text(list.getAdapter().getView(2, list.getChildAt(1), list), R.id.activeTime));
		((Active) list.getAdapter().getItem(3)).setEndTime(null);
		assertEquals("活动时间: " + day.format(start.getTime()) + "15:05 - ",
				text(list.getAdapter().getView(3, null, list), R.id.activeTime));
	}

	/** A signed-in, bound user's tap on an activity opens its page through the shop's sign-in. */
	@Test
	public void activityOpensThroughShopSignIn() throws Exception {
		Store.User user = App.signIn("alice");
		HomeActivity home = openMarket();
		ListView list = list(home, R.id.pull_active, 2);
		// The account detail loads in the background, so the tap waits for it and sees a
		// signed-in, bound account.
		waitForAccount();
		// Position 1 is the first data row, since position and child 0 are the pull header.
		click(list, 1);

		assertPageSignsIn(openedUrl(), user, "http://m.shop.example/active/1.html");
	}

	/**
	 * The products tab lists the promoted products, soonest ending first, with prices, discount and a running countdown;
	 * one whose start time can't be read shows none, also on a reused row.
	 */
	@Test
	public void productsAreListedWithCountdown() throws Exception {
		HomeActivity home = openMarket();
		home.findViewById(R.id.product).performClick();
		// Three product rows; after the layout in list, positions 1 to 3 are children 1 to 3.
		ListView list = list(home, R.id.pull_product, 3);

		// Soonest ending first, so the product on child 1 comes before the one on child 2.
		assertEquals("猫砂 10L", text(list.getChildAt(1), R.id.productName));
		assertEquals("宠物狗粮 2kg", text(list.getChildAt(2), R.id.productName));
		assertEquals("￥79.0", text(list.getChildAt(2), R.id.jdPrice));
		assertEquals("￥99.0", text(list.getChildAt(2), R.id.marketPrice));
		assertEquals("8.0折", text(list.getChildAt(2), R.id.discount));
		assertEquals(home.getString(R.string.remain_time), text(list.getChildAt(2), R.id.product_time_tip));
		// The third product has not started, so its tip reads no_start instead of remain_time.
		assertEquals(home.getString(R.string.no_start), text(list.getChildAt(3), R.id.product_time_tip));

		String before = text(list.getChildAt(1), R.id.product_time);
		// The countdown is hours, minutes and seconds, two digits each, split by full-width colons
		// with a space on each side.
		Matcher m = Pattern.compile(" (\\d\\d) ： (\\d\\d) ： (\\d\\d) ").matcher(before);
		assertTrue(before, m.matches());
		assertEquals(23, Integer.parseInt(m.group(1)));
		// The text only changes within the wait if a timer keeps rebinding the row.
		App.waitFor(() -> !text(list.getChildAt(1), R.id.product_time).equals(before));
		((Product) list.getAdapter().getItem(2)).setPromotionsStartTime("2026-12-16");
		View row = list.getAdapter().getView(2, list.getChildAt(2), list);
		assertEquals("", text(row, R.id.product_time_tip));
		assertEquals("", text(row, R.id.product_time));
	}

	/** A tap on a product opens its product page through the shop's sign-in. */
	@Test
	public void productOpensThroughShopSignIn() throws Exception {
		Store.User user = App.signIn("alice");
		HomeActivity home = openMarket();
		home.findViewById(R.id.product).performClick();
		ListView list = list(home, R.id.pull_product, 3);
		waitForAccount();
		click(list, 2);

		assertPageSignsIn(openedUrl(), user,
				"http://m.shop.example/product/1001.html?resourceType=app_store&resourceValue=pet_app");
	}

	/** The cart button opens the shop's cart through the shop's sign-in, with no in-page back. */
	@Test
	public void cartOpensThroughShopSignIn() throws Exception {
		Store.User user = App.signIn("alice");
		HomeActivity home = openMarket();
		waitForAccount();
		home.findViewById(R.id.navigation_secondary_icon).performClick();

		MarketDetailActivity detail = waitForDetail();
		// The cart page hides the in-page back button.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.back).getVisibility());
		assertPageSignsIn(loadedUrl(detail), user, "http://m.shop.example/cart/cart.action?v=1");
	}

	/** The cart's shop sign-in that ends after the home screen has closed goes nowhere. */
	@Test
	public void cartSignInEndingAfterHomeClosedGoesNowhere() throws Exception {
		App.signIn("alice");
		// The controller is kept so that home can be destroyed while the cart's sign-in is still
		// under way.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		App.next();
		controller.get().findViewById(R.id.market).performClick();
		waitForAccount();
		controller.get().findViewById(R.id.navigation_secondary_icon).performClick();
		// Home is destroyed after the cart tap has started the sign-in request.
		controller.pause().stop().destroy();

		// The sign-in runs on AsyncTask's pool; once the server holds a token and no pool thread
		// is active the task is over, and idling the main looper then runs its result callback.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		App.waitFor(() -> !PetServer.store().shopTokens.isEmpty() && pool.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing may be started from the destroyed home.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** A pull on the activities or the products that gets no answer stops spinning. */
	@Test
	public void failedPullStopsRefreshing() throws Exception {
		HomeActivity home = openMarket();
		list(home, R.id.pull_active, 2);
		home.findViewById(R.id.product).performClick();
		list(home, R.id.pull_product, 3);
		// With the server stopped, every pull's request fails.
		PetServer.stop();
		try {
			for (int id : new int[] { R.id.pull_active, R.id.pull_product }) {
				PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(id);
				pullDown(pull);
				// The pull must first enter refreshing, or the wait below would pass at once.
				assertTrue(pull.isRefreshing());
				App.waitFor(() -> !pull.isRefreshing());
			}
		} finally {
			// Restarted on the ports the other tests use, even when an assertion fails.
			PetServer.start(80, 443);
		}
	}

	/** Signed out, the market's pages and cart ask to sign in first. */
	@Test
	public void signedOutGoesToSignIn() throws Exception {
		HomeActivity home = openMarket();
		// Each signed-out tap starts SignInActivity; App.next takes it off so that the next check
		// sees only the next start.
		click(list(home, R.id.pull_active, 2), 1);
		assertTrue(App.next() instanceof SignInActivity);
		home.findViewById(R.id.product).performClick();
		click(list(home, R.id.pull_product, 3), 1);
		assertTrue(App.next() instanceof SignInActivity);
		home.findViewById(R.id.navigation_secondary_icon).performClick();
		assertTrue(App.next() instanceof SignInActivity);
	}

	/** Signed in without a shop account name, a tap asks to bind one. */
	@Test
	public void unboundAccountIsAskedToBind() throws Exception {
		Store.User user = App.signIn("alice");
		synchronized (PetServer.store()) {
			// An empty login name leaves the account unbound; the change is made under the store's
			// lock, which the server also synchronizes on.
			user.loginName = "";
		}
		HomeActivity home = openMarket();
		ListView list = list(home, R.id.pull_active, 2);
		waitForAccount();
		click(list, 1);
		// Idling lets the dialog's fragment transaction commit before it is looked up by tag in
		// the market fragment's child manager.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment market = home.getSupportFragmentManager().findFragmentByTag(MarketFragment.class.getName());
		Fragment dialog = market.getChildFragmentManager().findFragmentByTag("bind");
		assertTrue(dialog instanceof BindConfirmDialogFragment);
	}

	/** When the gateway no longer knows the app's cookie, the user is sent to sign in again. */
	@Test
	public void gatewayRefusalGoesToSignIn() throws Exception {
		Store.User user = App.signIn("alice");
		HomeActivity home = openMarket();
		ListView list = list(home, R.id.pull_active, 2);
		waitForAccount();
		synchronized (PetServer.store()) {
			// Changing the stored cookie after the account loaded leaves the app's copy stale, so
			// the gateway refuses it.
			user.cookie = "pet_key=renewed";
		}
		click(list, 1);
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(App.next() instanceof SignInActivity);
	}

	private static HomeActivity openMarket() throws Exception {
		// Builds and sets up home, takes off whatever activity home starts at launch, switches to
		// the market tab and idles the main looper so the tab's fragment is attached.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		App.next();
		home.findViewById(R.id.market).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The pull list once it holds the rows, laid out (its child 0 is the pull header, as position 0 is). */
	private static ListView list(HomeActivity home, int pull, int rows) throws Exception {
		App.waitFor(() -> {
			View v = home.findViewById(pull);
			ListView l = v == null ? null : (ListView) v.findViewById(android.R.id.list);
			// Counts only data rows, leaving out headers and footers; the pull view may not exist
			// yet, so a null view keeps the wait going.
			return l != null && l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() >= rows;
		});
		ListView list = (ListView) home.findViewById(pull).findViewById(android.R.id.list);
		// A list has no size until measured and laid out, and getChildAt returns nothing for rows
		// not laid out; 2000 pixels tall fits every row these tests use.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/** A finger's pull down from the list's top, past the header's height, and its release. */
	private static void pullDown(View pull) {
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 60, 14 and 790, all at x 240, the middle of the 480-wide view;
		// the drag of 780 pixels passes the header's height before the release at 790.
		float[] ys = { 10, 60, 14, 790 };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 240, ys[i], 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, 790, 0));
	}

	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitForAccount() throws Exception {
		App.waitFor(() -> Session.instance(RuntimeEnvironment.getApplication()).accountDetail != null);
	}

	private static void click(ListView list, int position) throws Exception {
		// Passes the laid-out child at that position, so the list must have been laid out by list
		// first; the position counts the header.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static MarketDetailActivity waitForDetail() throws Exception {
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return App.next();
	}

	private static String openedUrl() throws Exception {
		return loadedUrl(waitForDetail());
	}

	private static String loadedUrl(MarketDetailActivity detail) {
		// The shadow reports the last URL given to the detail's web view.
		return shadowOf((WebView) detail.findViewById(R.id.market_wv)).getLastLoadedUrl();
	}

	/** The page opens the shop's sign-in with a one-time key, which signs the user in and goes on to the page. */
	private static void assertPageSignsIn(String url, Store.User user, String page) throws Exception {
		String prefix = "http://gw.shop.example/tokenLogin?tokenKey=";
		String to = "&to=" + URLEncoder.encode(page, "utf-8");
		// The URL must be the gateway token login with the page URL-encoded as its last parameter.
		assertTrue(url, url.startsWith(prefix) && url.endsWith(to));

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 and its headers can be read.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		assertEquals(page, c.getHeaderField("Location"));
		// The session cookie the gateway sets must begin with the user's stored cookie.
		assertTrue(c.getHeaderField("Set-Cookie").startsWith(user.cookie));
	}
}

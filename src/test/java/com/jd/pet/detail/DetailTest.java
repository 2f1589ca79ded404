/*
 * Tests the post detail screen against PetServer. Helpers seed likes, comments and posts straight
 * into the Store and open the screen either by post id or from a plaza row. They then read
 * whichever list sits under the post: its comments, likes or shares. Actions such as comment,
 * like, favorite, delete, share and report run through their dialogs. Each test waits for the list
 * adapter and the loaders, then checks both the screen and the Store.
 */
package com.jd.pet.detail;

import static com.jd.pet.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.constants.Social;
import com.jd.pet.plaza.PlazaTest;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.adapter.CommentListAdapter;
import com.jd.pet.ui.adapter.FocusListAdapter;
import com.jd.pet.ui.adapter.ShareListAdapter;
import com.jd.pet.ui.adapter.StatusDetailListAdapter;
import com.jd.pet.ui.fragment.PlazaFragment;

import petserver.PetServer;
import petserver.Store;

public class DetailTest extends AppTest {

	private static void like(Store.Status s, Store.User u) {
		// Added under the store's lock, like every direct store edit in these tests.
		synchronized (PetServer.store()) {
			Store.Mark m = new Store.Mark();
			m.statusId = s.id;
			m.userId = u.id;
			PetServer.store().likes.add(m);
		}
	}

	private static Store.Comment comment(Store.Status s, Store.User u, String content) {
		synchronized (PetServer.store()) {
			Store.Comment c = new Store.Comment();
			// The comment takes a fresh id from the store and is returned, so a reply can later be
			// matched against it through parentId.
			c.id = PetServer.store().newId();
			c.statusId = s.id;
			c.userId = u.id;
			c.content = content;
			PetServer.store().comments.add(c);
			return c;
		}
	}

	/** Someone else's post; the app signed in as ann. */
	private static Store.Status postToAnn(String content) {
		// The app is signed in as ann while bob owns the post, which shows the actions that are
		// not for the owner.
		App.signIn("ann");
		return PlazaTest.post(App.user("bob"), 1, content, 1);
	}

	/** The detail screen opened by post id, once the post and its comments are shown. */
	private static StatusDetailActivity open(Store.Status s) throws Exception {
		final StatusDetailActivity detail = Robolectric.buildActivity(StatusDetailActivity.class,
				StatusDetailActivity.getIntent(RuntimeEnvironment.getApplication(), s.id, false)).setup().get();
		// A CommentListAdapter alone is not enough to wait for: the loaders must also be done, or
		// the comments may not be in it yet.
		App.waitFor(() -> rows(detail) instanceof CommentListAdapter && !detail.getSupportLoaderManager().hasRunningLoaders());
		return detail;
	}

	/** Taps the plaza row showing the text. */
	private static void tapRow(HomeActivity home, String content) throws Exception {
		ListView list = PlazaTest.plaza(home).getPullToRefreshListView().getRefreshableView();
		View row = PlazaTest.row(list, content);
		// getPositionForView gives the row's position as the list counts it, headers included,
		// which is what performItemClick expects.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** The list shown under the post: comments, likes or shares. */
	private static BaseAdapter rows(StatusDetailActivity detail) {
		ListView list = (ListView) detail.findViewById(android.R.id.list);
		// The list wraps a StatusDetailListAdapter in a header adapter, and that adapter hands out
		// the current tab's own adapter, so this returns the comment, like or share adapter shown
		// now.
		return ((StatusDetailListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getAdapter();
	}

	private static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** Types the text into the open input dialog and presses its button. */
	private static void send(String text) {
		// Idling first makes sure the input dialog is showing before ShadowDialog's latest dialog
		// is taken.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.input)).setText(text);
		input.findViewById(R.id.action).performClick();
	}

	private static void pressOk() {
		// Idling before pressing lets the dialog show; idling after runs whatever the button
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A plaza row opens its post with the author, text, comments and counts. */
	@Test
	public void readPostFromPlaza() throws Exception {
		Store.User bob = App.user("bob");
		Store.Status s = PlazaTest.post(bob, 1, "my dog Rex", 1);
		like(s, App.user("cat"));
		comment(s, bob, "first!");
		tapRow(PlazaTest.home(), "my dog Rex");
		final StatusDetailActivity detail = App.next();
		App.waitFor(() -> App.texts(detail).contains("first!"));
		assertEquals("bob", text(detail, R.id.username));
		assertEquals("my dog Rex", text(detail, R.id.content));
		// One comment and one like, so the tab labels are formatted with 1.
		assertEquals(string(R.string.tab_comment, 1), text(detail, R.id.tabComment));
		assertEquals(string(R.string.tab_focus, 1), text(detail, R.id.tabFocus));
	}

	/** Comments page by ten as the list scrolls; the likes and shares tabs list theirs. */
	@Test
	public void tabsAndPaging() throws Exception {
		Store.User bob = App.user("bob");
		Store.Status s = PlazaTest.post(bob, 1, "busy post", 1);
		for (int i = 0; i < 12; i++) {
			comment(s, bob, "comment " + i);
		}
		like(s, App.user("cat"));
		like(s, App.user("dan"));
		synchronized (PetServer.store()) {
			Store.Share share = new Store.Share();
			share.statusId = s.id;
			share.userId = bob.id;
			PetServer.store().shares.add(share);
		}
		final StatusDetailActivity detail = open(s);
		// Twelve comments load ten at a time: the first page holds 10, and scrolling to the last
		// row loads the other 2.
		assertEquals(10, rows(detail).getCount());
		ListView list = (ListView) detail.findViewById(android.R.id.list);
		list.setSelection(list.getCount() - 1);
		App.waitFor(() -> rows(detail).getCount() == 12);
		// Scrolling back to the top and idling keeps the scroll from asking for another comment
		// page while the tabs are switched.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();

		detail.findViewById(R.id.tabFocus).performClick();
		App.waitFor(() -> rows(detail) instanceof FocusListAdapter && App.texts(detail).contains("dan"));
		// Both likes, by cat and dan, are listed.
		assertEquals(2, rows(detail).getCount());
		detail.findViewById(R.id.tabShare).performClick();
		App.waitFor(() -> rows(detail) instanceof ShareListAdapter && rows(detail).getCount() == 1);
	}

	/** A pull to refresh starts the comments again from their first page, and paging goes on from there. */
	@Test
	public void refreshThenPageOn() throws Exception {
		Store.User bob = App.user("bob");
		Store.Status s = PlazaTest.post(bob, 1, "busy post", 1);
		for (int i = 0; i < 12; i++) {
			comment(s, bob, "comment " + i);
		}
		final StatusDetailActivity detail = open(s);
		// A refresh starts the comments again from their first page. Paging on then ends at 12
		// rather than 22, so the first page replaced the old list instead of being added to it.
		detail.onRefresh(null);
		App.waitFor(() -> !detail.getSupportLoaderManager().hasRunningLoaders());
		ListView list = (ListView) detail.findViewById(android.R.id.list);
		list.setSelection(list.getCount() - 1);
		App.waitFor(() -> rows(detail).getCount() == 12);
	}

	/** The avatars and a tab tapped while the post is still loading wait for it; the tab's list then shows. */
	@Test
	public void tapsWhileLoading() throws Exception {
		Store.Status s = PlazaTest.post(App.user("bob"), 1, "slow post", 1);
		final StatusDetailActivity detail = Robolectric.buildActivity(StatusDetailActivity.class,
				StatusDetailActivity.getIntent(RuntimeEnvironment.getApplication(), s.id, false)).setup().get();
		// Taps made right after setup, before the post has loaded, must not start any screen.
		detail.findViewById(R.id.userAvatar).performClick();
		detail.findViewById(R.id.petAvatar).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.tabShare).performClick();
		// The tab tapped during the load is the one shown once the post arrives.
		App.waitFor(() -> "slow post".equals(text(detail, R.id.content)) && rows(detail) instanceof ShareListAdapter
				&& !detail.getSupportLoaderManager().hasRunningLoaders());
	}

	/** A row's comment button opens the post with the input; the comment is stored, counted and listed. */
	@Test
	public void commentFromPlazaRow() throws Exception {
		postToAnn("say something");
		PlazaTest.row(PlazaTest.plaza(PlazaTest.home()), "say something").findViewById(R.id.comment).performClick();
		final StatusDetailActivity detail = App.next();
		// The comment button opens the detail screen with its input dialog; waiting for the
		// dialog's input field makes sure it is the comment dialog.
		App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null);
		send("nice dog");
		App.waitFor(() -> App.texts(detail).contains("nice dog"));
		assertEquals(string(R.string.tab_comment, 1), text(detail, R.id.tabComment));
		// No comment existed before, so the first stored comment is the one just sent.
		assertEquals("nice dog", PetServer.store().comments.get(0).content);
	}

	/** A reply to a comment carries that comment and shows under it. */
	@Test
	public void replyToComment() throws Exception {
		Store.Status s = postToAnn("question?");
		Store.Comment c = comment(s, PetServer.store().user(s.userId), "what do you think");
		final StatusDetailActivity detail = open(s);
		PlazaTest.row((ListView) detail.findViewById(android.R.id.list), "what do you think").findViewById(R.id.comment).performClick();
		send("I agree");
		// A reply is shown in the format of label_replay_content around its text.
		final String reply = string(R.string.label_replay_content, "I agree");
		App.waitFor(() -> App.texts(detail).contains(reply));
		// Index 0 holds the seeded comment and index 1 the reply, whose parentId points to it.
		assertEquals(c.id, PetServer.store().comments.get(1).parentId);
	}

	/** Like, then unlike, from the detail screen; the likes tab lists me, then not. */
	@Test
	public void likeAndUnlike() throws Exception {
		Store.Status s = postToAnn("like me");
		final StatusDetailActivity detail = open(s);
		detail.findViewById(R.id.like).performClick();
		// Liking switches the list to the likes tab, which then lists ann.
		App.waitFor(() -> rows(detail) instanceof FocusListAdapter && App.texts(detail).contains("ann"));
		assertTrue(detail.findViewById(R.id.like).isSelected());
		assertEquals(string(R.string.tab_focus, 1), text(detail, R.id.tabFocus));

		detail.findViewById(R.id.like).performClick();
		App.waitFor(() -> !detail.findViewById(R.id.like).isSelected() && !App.texts(detail).contains("ann"));
		// Unliking removes ann's like from the server, not only from the screen.
		assertEquals(0, PetServer.store().count(PetServer.store().likes, s.id));
	}

	/** Favorite, then unfavorite, from the detail screen. */
	@Test
	public void favoriteAndUnfavorite() throws Exception {
		Store.Status s = postToAnn("keep me");
		final StatusDetailActivity detail = open(s);
		detail.findViewById(R.id.favorite).performClick();
		App.waitFor(() -> detail.findViewById(R.id.favorite).isSelected());
		assertEquals(1, PetServer.store().count(PetServer.store().collects, s.id));
		detail.findViewById(R.id.favorite).performClick();
		App.waitFor(() -> !detail.findViewById(R.id.favorite).isSelected());
		assertEquals(0, PetServer.store().count(PetServer.store().collects, s.id));
	}

	/** My own post's delete button asks, deletes it and closes the screen; the plaza reloads without it. */
	@Test
	public void deleteOwnPost() throws Exception {
		Store.User ann = App.signIn("ann");
		// Two own posts, so after the deletion the plaza should still hold exactly one.
		PlazaTest.post(ann, 1, "keep me", 2);
		Store.Status s = PlazaTest.post(ann, 1, "delete me", 1);
		HomeActivity home = PlazaTest.home();
		tapRow(home, "delete me");
		// The intent is peeked before App.next() takes it, because receiveResult needs the same
		// intent to deliver the detail screen's result.
		Intent opened = shadowOf(home).peekNextStartedActivity();
		final StatusDetailActivity detail = App.next();
		// On one's own post the favorite button becomes a delete button; its label tells when the
		// post has loaded.
		App.waitFor(() -> string(R.string.button_delete).equals(text(detail, R.id.favorite)));
		detail.findViewById(R.id.favorite).performClick();
		pressOk();
		App.waitFor(() -> detail.isFinishing());
		assertNull(PetServer.store().status(s.id));
		// The detail screen's result is handed back to the home screen by hand, which makes the
		// plaza reload.
		shadowOf(home).receiveResult(opened, shadowOf(detail).getResultCode(), null);
		final PlazaFragment plaza = PlazaTest.plaza(home);
		App.waitFor(() -> plaza.getData().size() == 1);
	}

	/** Sharing records the platform and lists the share, with the platform's name, on the shares tab. */
	@Test
	public void sharePost() throws Exception {
		final StatusDetailActivity detail = open(postToAnn("share me"));
		detail.findViewById(R.id.repost).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Item 3 of the share dialog is the one that records Douban, as the stored type asserts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		App.waitFor(() -> rows(detail) instanceof ShareListAdapter && rows(detail).getItem(0) != null);
		assertEquals(string(R.string.tab_share, 1), text(detail, R.id.tabShare));
		// The share's type is stored as the text form of the platform's value.
		assertEquals(String.valueOf(Social.DOUBAN.value), PetServer.store().shares.get(0).type);
		// The row is built straight from the adapter, so its text can be read whether or not the
		// list has laid it out.
		View row = rows(detail).getView(0, null, (ListView) detail.findViewById(android.R.id.list));
		assertEquals(Social.DOUBAN.name, ((TextView) row.findViewById(R.id.shareTo)).getText().toString());
	}

	/** The first check box under the view. */
	private static CheckBox firstBox(View view) {
		// Depth-first search in child order; returns null when the tree holds no check box.
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CheckBox box = firstBox(((ViewGroup) view).getChildAt(i));
			if (box != null) {
				return box;
			}
		}
		return null;
	}

	/** A report sends the chosen reason with the post id. */
	@Test
	public void reportPost() throws Exception {
		Store.Status s = postToAnn("spam spam");
		open(s).findViewById(R.id.report).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first check box in the report dialog is the first reason; its label is what the
		// server stores as the opinion.
		CheckBox spam = firstBox(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		spam.performClick();
		pressOk();
		App.waitFor(() -> ShadowToast.showedCustomToast(string(R.string.notification_report_success), R.id.message));
		assertEquals(spam.getText().toString(), PetServer.store().reports().get(0).opinion);
		// The post id travels in the report's remark field.
		assertEquals(s.id, PetServer.store().reports().get(0).remark);
	}

	/** Comment, like and favorite tell a signed-out user to sign in; report opens the sign-in screen. */
	@Test
	public void signedOutCannotAct() throws Exception {
		StatusDetailActivity detail = open(PlazaTest.post(App.user("bob"), 1, "hello", 1));
		for (int id : new int[] { R.id.comment, R.id.like, R.id.favorite }) {
			// Resetting the toasts before each tap makes each check see only the toast that tap
			// produced.
			ShadowToast.reset();
			detail.findViewById(id).performClick();
			assertTrue(ShadowToast.showedCustomToast(string(R.string.notification_sign_in_required), R.id.message));
		}
		detail.findViewById(R.id.report).performClick();
		// Report behaves differently from the other actions: signed out, it opens the sign-in
		// screen instead of showing a toast.
		assertEquals(SignInActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PetServer.store().likes.isEmpty() && PetServer.store().collects.isEmpty());
	}

	/** An empty comment and a report with no reason chosen are refused with a message. */
	@Test
	public void emptyCommentAndReportAreRefused() throws Exception {
		final StatusDetailActivity detail = open(postToAnn("hello"));
		detail.findViewById(R.id.comment).performClick();
		// An empty comment is refused in the app with a toast.
		send("");
		assertTrue(ShadowToast.showedCustomToast(string(R.string.notification_null_content), R.id.message));

		detail.findViewById(R.id.report).performClick();
		// A report with no reason checked is also refused in the app.
		pressOk();
		assertTrue(ShadowToast.showedCustomToast(string(R.string.notification_no_report_type), R.id.message));
		// Loaders are waited out so nothing still running can store a comment or report after the
		// final check.
		App.waitFor(() -> !detail.getSupportLoaderManager().hasRunningLoaders());
		assertTrue(PetServer.store().comments.isEmpty() && PetServer.store().reports().isEmpty());
	}
}

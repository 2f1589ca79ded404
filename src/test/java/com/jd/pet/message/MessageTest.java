/*
 * Robolectric tests of the messages screen and private mail against the in-process PetServer.
 * Setup writes straight into the Store with post or addMessage, or calls server endpoints as
 * another user through act; the app is then reached through home, messages or conversation, each
 * of which waits for the session or loaders before returning. Row checks read MessageFragment's
 * data list, and the Store's messages and mails lists confirm what the server recorded. Taps go
 * through click and longClick, which offset the index by the list's header count, and App.next
 * takes off each started activity in turn.
 */
package com.jd.pet.message;

import static com.jd.pet.App.confirm;
import static com.jd.pet.App.text;
import static com.jd.pet.App.toast;
import static com.jd.pet.App.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.activity.MessageDetailActivity;
import com.jd.pet.ui.activity.MessageMailActivity;
import com.jd.pet.ui.activity.MessagesActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.fragment.MessageFragment;

import petserver.PetServer;
import petserver.Store;

/** Messages and private mail. */
public class MessageTest extends AppTest {

	/** Each tab shows how many of its messages are unread. */
	@Test
	public void unreadBadgesPerTab() throws Exception {
		Store.User bob = user("bob");
		Store.User amy = likedAndCommented(bob);
		act(bob, "message/insertMailGroup", "targetUserId", amy.id, "content", "hello");
		MessagesActivity messages = messages(amy);
		// A like and a comment give two user-tab messages and one mail gives one mail message;
		// once the mail badge shows, the other counts are checked directly, and the empty system
		// tab hides its badge.
		App.waitFor(() -> "1".equals(text(messages, R.id.message_mail_count)));
		assertEquals("2", text(messages, R.id.message_user_count));
		assertEquals(View.GONE, messages.findViewById(R.id.message_sys_count).getVisibility());
	}

	/** Each tab lists its own messages; an empty tab shows the empty view. */
	@Test
	public void tabsListTheirMessages() throws Exception {
		Store.User amy = App.signIn("amy");
		Store.User bob = user("bob");
		// The like gives one message on the user tab, of type 3 in the data.
		act(bob, "plaza/savehot", "dynamicId", post(amy));
		act(bob, "message/insertMailGroup", "targetUserId", amy.id, "content", "hello");
		MessagesActivity messages = messages(amy);
		MessageFragment list = list(messages);
		App.waitFor(() -> list.getData().size() == 1);
		assertEquals(3, (int) list.getData().get(0).messageType);
		assertTrue(App.texts(messages).contains("bob"));
		messages.findViewById(R.id.message_mail).performClick();
		// The same fragment reloads on a tab switch, so the wait also checks the type, not only
		// the size of 1 the previous tab already had.
		App.waitFor(() -> list.getData().size() == 1 && list.getData().get(0).messageType == 8);
		assertEquals("hello", list.getData().get(0).content);
		messages.findViewById(R.id.message_sys).performClick();
		App.waitFor(() -> list.getData().isEmpty());
		// The empty system tab shows the allPet view.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.allPet).getVisibility());
	}

	/** Another tab can't be chosen while one is still loading. */
	@Test
	public void tabSwitchWaitsForLoading() throws Exception {
		MessagesActivity messages = messages(App.signIn("amy"));
		MessageFragment list = list(messages);
		// The first load must end so the mail click is taken; the system click right after comes
		// while the mail load runs and is refused with a toast.
		App.waitFor(() -> !messages.getSupportLoaderManager().hasRunningLoaders());
		messages.findViewById(R.id.message_mail).performClick();
		messages.findViewById(R.id.message_sys).performClick();
		assertEquals(messages.getString(R.string.label_mail_message_date_loading), toast());
		App.waitFor(() -> !messages.getSupportLoaderManager().hasRunningLoaders());
		// Whichever tab ended up loaded is empty for this new user, so the empty view shows.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.allPet).getVisibility());
		assertTrue(list.getData().isEmpty());
	}

	/** Opening a message marks it read and leads to what it is about. */
	@Test
	public void openingMarksReadAndLeadsOn() throws Exception {
		Store.User amy = App.signIn("amy");
		Store.User bob = user("bob");
		long post = post(amy);
		act(bob, "plaza/savehot", "dynamicId", post);
		act(bob, "petInfo/addFriend", "friendUserInfo", amy.id);
		// A system-tab message whose content is HTML markup; the detail below shows its text
		// alone.
		PetServer.store().addMessage(amy.id, 3, 5, 0, 0, "<b>Welcome</b>");
		MessagesActivity messages = messages(amy);
		MessageFragment list = list(messages);
		App.waitFor(() -> list.getData().size() == 2);
		// The two user-tab messages can come in either order, so like holds the index of the
		// type-3 one and 1 - like is the friend notice.
		int like = list.getData().get(0).messageType == 3 ? 0 : 1;
		click(list, like);
		StatusDetailActivity detail = started();
		assertEquals(post, detail.getIntent().getLongExtra("StatusId", 0));
		// Opening the like sets the stored message's status to 2.
		assertEquals(2, message(amy, 3).status);
		click(list, 1 - like);
		MasterCardActivity card = started();
		// The friend notice leads to the sender's card.
		assertEquals(bob.id, card.getIntent().getLongExtra("userInfoId", 0));

		messages.findViewById(R.id.message_sys).performClick();
		App.waitFor(() -> list.getData().size() == 1 && list.getData().get(0).messageType == 5);
		click(list, 0);
		MessageDetailActivity system = started();
		// The markup is rendered away, leaving only the text.
		assertEquals("Welcome", text(system, R.id.message_content));
	}

	/** A long press deletes one message after confirming. */
	@Test
	public void longPressDeletesMessage() throws Exception {
		Store.User bob = user("bob");
		Store.User amy = likedAndCommented(bob);
		MessageFragment list = list(messages(amy));
		App.waitFor(() -> list.getData().size() == 2);
		// Row 1's id is kept to prove that the long-pressed row 0 is the one removed, both in the
		// list and in the store.
		long kept = list.getData().get(1).id;
		longClick(list, 0);
		confirm();
		App.waitFor(() -> list.getData().size() == 1);
		assertEquals(kept, (long) list.getData().get(0).id);
		assertEquals(1, PetServer.store().messages.size());
	}

	/** The delete button empties the whole tab after confirming. */
	@Test
	public void deleteButtonEmptiesTab() throws Exception {
		Store.User bob = user("bob");
		Store.User amy = likedAndCommented(bob);
		act(bob, "message/insertMailGroup", "targetUserId", amy.id, "content", "hello");
		MessagesActivity messages = messages(amy);
		MessageFragment list = list(messages);
		App.waitFor(() -> list.getData().size() == 2);
		messages.findViewById(R.id.navigation_secondary_icon).performClick();
		confirm();
		App.waitFor(() -> list.getData().isEmpty());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.allPet).getVisibility());
		// Emptying the user tab deletes only that tab's messages; the type-8 mail notice stays in
		// the store.
		assertNotNull(message(amy, 8));
		assertNull(message(amy, 3));
	}

	/** A mail notice opens the conversation, both sides' mails in order. */
	@Test
	public void mailNoticeOpensConversation() throws Exception {
		Store.User amy = App.signIn("amy");
		Store.User bob = user("bob");
		act(amy, "message/insertMailGroup", "targetUserId", bob.id, "content", "hi bob");
		act(bob, "message/insertMailGroup", "targetUserId", amy.id, "content", "hi amy");
		MessagesActivity messages = messages(amy);
		MessageFragment list = list(messages);
		messages.findViewById(R.id.message_mail).performClick();
		// Both mails of the pair fold into one type-8 notice on the mail tab.
		App.waitFor(() -> list.getData().size() == 1 && list.getData().get(0).messageType == 8);
		click(list, 0);
		MessageMailActivity mail = started();
		App.waitFor(() -> mailTexts(mail).size() == 2);
		// Oldest first: the signed-in user's own mail, then the reply.
		assertEquals("hi bob", mailTexts(mail).get(0));
		assertEquals("hi amy", mailTexts(mail).get(1));
		assertTrue(App.texts(mail).contains("bob"));
	}

	/** A mail is sent without its line breaks and shows at the end of the conversation. */
	@Test
	public void sendMailAppendsIt() throws Exception {
		Store.User amy = App.signIn("amy");
		Store.User bob = user("bob");
		MessageMailActivity mail = conversation(amy, bob);
		((EditText) mail.findViewById(R.id.message_mail_content)).setText("see\nyou");
		mail.findViewById(R.id.message_mail_button).performClick();
		App.waitFor(() -> mailTexts(mail).size() == 1);
		// The line break is dropped before sending, both on screen and in the stored mail.
		assertEquals("seeyou", mailTexts(mail).get(0));
		Store.Mail sent = PetServer.store().mails.get(0);
		assertEquals("seeyou", sent.content);
		assertEquals(amy.id, sent.fromId);
		assertEquals(bob.id, sent.toId);
		// The recipient's type-8 message is stored with status 1.
		assertEquals(1, message(bob, 8).status);
	}

	/** An empty mail is not sent. */
	@Test
	public void emptyMailIsRefused() throws Exception {
		Store.User amy = App.signIn("amy");
		MessageMailActivity mail = conversation(amy, user("bob"));
		mail.findViewById(R.id.message_mail_button).performClick();
		assertEquals(mail.getString(R.string.message_content_null), toast());
		// Waiting for the loaders proves no send was still under way before checking the store.
		App.waitFor(() -> !mail.getSupportLoaderManager().hasRunningLoaders());
		assertTrue(PetServer.store().mails.isEmpty());
	}

	/** The delete button empties the conversation after confirming. */
	@Test
	public void deleteButtonEmptiesConversation() throws Exception {
		Store.User amy = App.signIn("amy");
		Store.User bob = user("bob");
		act(bob, "message/insertMailGroup", "targetUserId", amy.id, "content", "hi amy");
		MessageMailActivity mail = conversation(amy, bob);
		App.waitFor(() -> mailTexts(mail).size() == 1);
		mail.findViewById(R.id.navigation_secondary_icon).performClick();
		confirm();
		App.waitFor(() -> mailTexts(mail).isEmpty());
		// Emptying hides the mail for the signed-in user only, through hiddenFor, instead of
		// removing it, and deletes that user's mail notice.
		assertTrue(PetServer.store().mails.get(0).hiddenFor.contains(amy.id));
		assertNull(message(amy, 8));
	}

	/** An empty tab or conversation asks nothing when the delete button is pressed. */
	@Test
	public void nothingToEmptyAsksNothing() throws Exception {
		Store.User amy = App.signIn("amy");
		MessageMailActivity mail = conversation(amy, user("bob"));
		mail.findViewById(R.id.navigation_secondary_icon).performClick();
		// No confirm dialog appears for the empty conversation, nor below for the empty tab.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MessagesActivity messages = messages(amy);
		// The empty view showing means the tab's load is over, so the press meets a settled, empty
		// list.
		App.waitFor(() -> messages.findViewById(R.id.allPet).getVisibility() == View.VISIBLE);
		messages.findViewById(R.id.navigation_secondary_icon).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Signed out, the messages row asks to sign in. */
	@Test
	public void messagesNeedSignIn() throws Exception {
		// Set false as home does before building the activity.
		Session.instance(RuntimeEnvironment.getApplication()).isFirstRun = false;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.account_message).performClick();
		assertEquals(home.getString(R.string.notification_sign_in_required), toast());
		// Nothing is started when signed out; the toast alone answers the tap.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	// ---- helpers ----

	/** The messages screen, from the messages row of my account in the home screen's slide menu. */
	private static MessagesActivity messages(Store.User me) throws Exception {
		home(me).findViewById(R.id.account_message).performClick();
		// App.next returns the activity started by the messages row, typed by the caller.
		return App.next();
	}

	/** Home with my account loaded in the slide menu, opened by the menu button. */
	private static HomeActivity home(Store.User me) throws Exception {
		Session.instance(RuntimeEnvironment.getApplication()).isFirstRun = false;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The menu's account rows need the session's account detail, so the menu is opened only
		// once it has loaded.
		App.waitFor(() -> Session.instance(home).accountDetail != null);
		home.findViewById(R.id.navigation_primary_icon).performClick();
		return home;
	}

	/** The conversation with a user, from the mail button of that user's card. */
	private static MessageMailActivity conversation(Store.User me, Store.User other) throws Exception {
		// Called only so the session holds the signed-in account; the home screen itself is not
		// used.
		home(me);
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MasterCardActivity.class);
		intent.putExtra("userInfoId", other.id);
		MasterCardActivity card = Robolectric.buildActivity(MasterCardActivity.class, intent).setup().get();
		// The other user's nickname showing means the card's data has loaded, after which its mail
		// button works.
		App.waitFor(() -> App.texts(card).contains(other.nickName));
		card.findViewById(R.id.userMailBtn).performClick();
		MessageMailActivity mail = App.next();
		// The conversation's first load must end before a test sends, deletes or counts mails.
		App.waitFor(() -> !mail.getSupportLoaderManager().hasRunningLoaders());
		return mail;
	}

	private static MessageFragment list(MessagesActivity messages) {
		return (MessageFragment) messages.getSupportFragmentManager().findFragmentById(R.id.messageList);
	}

	private static List<String> mailTexts(MessageMailActivity mail) {
		List<String> texts = new ArrayList<String>();
		ListView view = (ListView) mail.findViewById(R.id.message_mail_list);
		// Reads adapter items rather than row views, so it works on a list that was never laid
		// out.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			texts.add(((com.jd.pet.result.MessageMailResult) view.getAdapter().getItem(i)).content);
		}
		return texts;
	}

	/** The activity the app starts next, once it has started one. */
	private static <T extends android.app.Activity> T started() throws Exception {
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return App.next();
	}

	/** Taps a row once the list has no load pending or running (a tap while one runs is dropped). */
	private static void click(MessageFragment list, int index) throws Exception {
		// A second of main-looper time lets a pending loader start, so the running-loader wait
		// that follows sees it instead of passing early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		App.waitFor(() -> !list.getLoaderManager().hasRunningLoaders());
		ListView view = list.getPullToRefreshListView().getRefreshableView();
		// The index counts data rows only, so the list's headers are added to get the list
		// position.
		int position = view.getHeaderViewsCount() + index;
		// No row view is passed, since the list has not been laid out.
		view.performItemClick(null, position, view.getItemIdAtPosition(position));
	}

	private static void longClick(MessageFragment list, int index) {
		ListView view = list.getPullToRefreshListView().getRefreshableView();
		int position = view.getHeaderViewsCount() + index;
		// Calls the listener directly with a null view, since no row views are laid out.
		view.getOnItemLongClickListener().onItemLongClick(view, null, position, view.getItemIdAtPosition(position));
	}

	private static long post(Store.User author) {
		Store store = PetServer.store();
		// Written under the store's lock, which the server thread also takes; newId gives the
		// status a fresh id.
		synchronized (store) {
			Store.Status s = new Store.Status();
			s.id = store.newId();
			s.userId = author.id;
			s.content = "my cat";
			store.statuses.add(s);
			return s.id;
		}
	}

	/** The user's message of that type, or null. */
	private static Store.Message message(Store.User owner, int type) {
		// Searched under the store's lock; the first message matching owner and type is returned.
		synchronized (PetServer.store()) {
			for (Store.Message m : PetServer.store().messages) {
				if (m.ownerId == owner.id && m.type == type) {
					return m;
				}
			}
			return null;
		}
	}

	/** What another user does in the server: a request with that user's token. */
	private static void act(Store.User who, String path, Object... params) throws Exception {
		// The token comes straight from the store for that user, so the request acts as them while
		// the app's session stays untouched.
		StringBuilder query = new StringBuilder("token=" + PetServer.store().signIn(who));
		for (int i = 0; i < params.length; i += 2) {
			// Parameters come as name-value pairs; only the values are URL-encoded, and an odd
			// count throws on the missing value.
			query.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://gw.pet.jd.com/" + path + "?" + query).openConnection();
		try (InputStream in = c.getInputStream()) {
			// Any answer without "success":true fails the test, so setup errors surface here.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":true"));
		}
	}

	/** Signs amy in, and has bob like and comment on her post. */
	private static Store.User likedAndCommented(Store.User bob) throws Exception {
		Store.User amy = App.signIn("amy");
		long post = post(amy);
		// One like and one review give the user tab two messages.
		act(bob, "plaza/savehot", "dynamicId", post);
		act(bob, "plaza/saveReview", "id", post, "content", "nice");
		return amy;
	}
}

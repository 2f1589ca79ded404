/*
 * Robolectric tests of SearchPetActivity against pets seeded in PetServer.store(). The keyword,
 * the state list and the type list choose the search, and the results list opens the found pet's
 * owner's nest. search() runs the splash first and then idles a second, so the reference lists the
 * filters show are loaded. An empty search is refused on screen, and a server refusal shows a
 * hint.
 */
package com.jd.pet.nest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.ui.activity.SearchPetActivity;
import com.jd.pet.ui.activity.SplashActivity;
import com.jd.pet.ui.activity.VisitNestActivity;

import petserver.PetServer;
import petserver.Store;

public class SearchPetTest extends AppTest {

	/** A name and then a state filter narrow the found pets; a found pet opens its owner's nest. */
	@Test
	public void findPetsByNameAndState() throws Exception {
		Store.User bob = PetServer.store().addUser("bob", "secret1", null, "Bob");
		NestTest.pet(bob, "Mimi", 2);
		NestTest.pet(bob, "Milo", 1);
		NestTest.pet(bob, "Rex", 2);
		SearchPetActivity search = search();
		((EditText) search.findViewById(R.id.keyword)).setText(" mi ");
		search.findViewById(R.id.search).performClick();
		App.waitFor(() -> App.texts(search).contains("Milo"));
		assertTrue(App.texts(search).contains("Mimi"));
		assertFalse(App.texts(search).contains("Rex"));

		ListView states = (ListView) search.findViewById(R.id.stateList);
		// Tapping the state button toggles the state list: shown, hidden, then shown again for
		// picking.
		search.findViewById(R.id.state).performClick();
		assertTrue(states.isShown());
		search.findViewById(R.id.state).performClick();
		assertFalse(states.isShown());
		search.findViewById(R.id.state).performClick();
		// Position 2 is expected to filter to state 2, so Milo (state 1) drops out while Mimi
		// stays.
		states.performItemClick(null, 2, 0);
		assertEquals("求配对", App.text(search, R.id.state));
		App.waitFor(() -> !App.texts(search).contains("Milo"));
		assertTrue(App.texts(search).contains("Mimi"));

		ListView found = (ListView) search.findViewById(android.R.id.list);
		// Skipping the header rows gives the position of the first found pet.
		int row = found.getHeaderViewsCount();
		found.performItemClick(found.getChildAt(row), row, 0);
		Intent visit = shadowOf(search).getNextStartedActivity();
		assertEquals(VisitNestActivity.class.getName(), visit.getComponent().getClassName());
		// The started nest must belong to the pet's owner, passed as the "userId" extra.
		assertEquals(bob.id, visit.getLongExtra("userId", 0));
	}

	/** Searching with no name and no filter is refused; the server's refusal shows the hint. */
	@Test
	public void searchNeedsNameOrFilter() throws Exception {
		SearchPetActivity search = search();
		search.findViewById(R.id.search).performClick();
		// With no keyword and no filter, the search is refused on the phone with a toast, and no
		// request is sent.
		assertEquals(search.getString(R.string.label_pet_keyword), App.toast());

		search.findViewById(R.id.type).performClick();
		((ListView) search.findViewById(R.id.classTypeList)).performItemClick(null, 0, 0);
		// Picking a type does send a search; the server refuses it, and the hint text appears on
		// screen.
		App.waitFor(() -> App.texts(search).contains(search.getString(R.string.label_pet_param)));
	}

	private static SearchPetActivity search() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		SearchPetActivity search = Robolectric.buildActivity(SearchPetActivity.class,
				SearchPetActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return search;
	}
}

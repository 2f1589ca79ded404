package com.jd.pet.nest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.SplashActivity;

import petserver.PetServer;
import petserver.Store;

public class NestTest extends AppTest {

	/** Splash (the reference lists), then home on the nest tab. */
	private static HomeActivity nest() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		HomeActivity home = App.next();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		home.findViewById(R.id.nest).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static Store.Pet pet(Store.User owner, String name, long state) {
		synchronized (PetServer.store()) {
			Store.Pet p = new Store.Pet();
			p.id = PetServer.store().newId();
			p.userId = owner.id;
			p.name = name;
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

	/** J25: the signed-in user's pets fill the gallery and the first is shown. */
	@Test
	public void myPetsAreListed() throws Exception {
		Store.User me = App.signIn("ann");
		pet(me, "Mimi", 2);
		pet(me, "Bobo", 1);
		final HomeActivity home = nest();
		App.waitFor(() -> home.findViewById(R.id.pets) != null && ((Gallery) home.findViewById(R.id.pets)).getCount() > 0);
		System.out.println("TEXTS " + App.texts(home));
		assertEquals("Mimi", ((TextView) home.findViewById(R.id.name)).getText().toString());
	}
}

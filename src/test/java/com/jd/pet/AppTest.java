/*
 * Abstract base class for the tests. The @Before method freshApp resets the server store and sets
 * two static singletons to null by reflection, so each test begins with no session or database
 * accessor left over from an earlier one.
 */
package com.jd.pet;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.session.Session;

import petserver.PetServer;

/**
 * Base of the tests: a fresh replacement server store, and the app's singletons dropped so that each
 * test starts like a newly installed app. The JDK's own TLS serves both ends of the https hosts.
 */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

	@Before
	public void freshApp() throws Exception {
		PetServer.reset();
		clear(Session.class, "sInstance");
		clear(DatabaseAccessor.class, "mAccessor");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null target sets a static field. The names must match the app's fields exactly, or
		// getDeclaredField throws NoSuchFieldException.
		field.set(null, null);
	}
}

/*
 * Checks how a status-list fetch turns its fields into request parameters, and that its device id
 * depends on the device. The generate helper runs the library extractor and then the fetch's
 * onParameterGenerated hook, in that order, so each assertion sees the list as the hook leaves it.
 */
package com.jd.pet.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.provider.Settings;

import com.jd.pet.AppTest;

import com.renribex.net.loader.util.BaseFetchParameterExtractor;

public class FetchParameterTest extends AppTest {

	/**
	 * Linear search that returns the first pair with that name, or null when no pair has it; the
	 * tests use null to prove a parameter was left out.
	 */
	private static String value(List<NameValuePair> paras, String name) {
		for (NameValuePair para : paras) {
			if (para.getName().equals(name)) {
				return para.getValue();
			}
		}
		return null;
	}

	private static List<NameValuePair> generate(StatusListFetch fetch) {
		List<NameValuePair> paras = new BaseFetchParameterExtractor().extract(fetch);
		fetch.onParameterGenerated(paras);
		return paras;
	}

	@Test
	public void aliasNamesAndTypeHook() {
		StatusListFetch fetch = new StatusListFetch(RuntimeEnvironment.getApplication());
		fetch.page = 2;
		List<NameValuePair> paras = generate(fetch);
		assertEquals("2", value(paras, "currentPage"));
		// The page field goes out only under the alias currentPage, never under its own name.
		assertNull(value(paras, "page"));
		assertNull(value(paras, "type"));

		// With type unset no type pair is sent; once set to TYPE_ADOPT, a fresh generate must
		// carry "3".
		fetch.type = StatusListFetch.TYPE_ADOPT;
		assertEquals("3", value(generate(fetch), "type"));
	}

	/** The MAC address is the platform's placeholder on every device, so the device id comes from the Android id. */
	@Test
	public void deviceIdDiffersByDevice() {
		Context context = RuntimeEnvironment.getApplication();
		// The settings provider lets each construction see a different Android id; uuid is a
		// field, so it is fixed when each fetch is built, and two ids must give two values.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c");
		String first = new StatusListFetch(context).uuid;
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "4d5e6f");
		assertNotEquals(first, new StatusListFetch(context).uuid);
	}
}

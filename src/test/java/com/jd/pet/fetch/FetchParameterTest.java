package com.jd.pet.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.jd.pet.AppTest;

import com.renribex.net.loader.util.BaseFetchParameterExtractor;

public class FetchParameterTest extends AppTest {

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
		assertNull(value(paras, "page"));
		assertNull(value(paras, "type"));

		fetch.type = StatusListFetch.TYPE_ADOPT;
		assertEquals("3", value(generate(fetch), "type"));
	}
}

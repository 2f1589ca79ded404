/*
 * Base class that wraps a response body in a Gson JsonReader and hands it to the subclass's
 * parseDecryptResult. The reader is closed whether parsing succeeds or throws.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.renribex.net.loader.util.Fetch;
import com.renribex.net.parser.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * Base of the app's parsers: hands the response body, plain JSON, to parseDecryptResult.
 */
public abstract class EncryptJsonParser<R> extends JsonParser<R> {

	/**
	 * The context is accepted here but not kept.
	 */
	public EncryptJsonParser(Context context) {
	}

	@Override
	public R parse(Fetch fetch, String content) throws Exception {
		JsonReader reader = new JsonReader(new StringReader(content));
		try {
			return parseDecryptResult(fetch, reader);
		} finally {
			reader.close();
		}
	}

	public abstract R parseDecryptResult(Fetch fetch, JsonReader reader) throws Exception;
}

/*
 * Reads the top-level response object after decryption, fills the shared Result fields and gives
 * the data value to the subclass. makeResult creates the model first, parseResult consumes data,
 * and resolveUnknownTag lets a subclass take other top-level keys. Whatever the subclass methods
 * read, they must consume exactly one value, or the next nextName call fails.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.renribex.net.loader.util.Fetch;
import com.google.gson.stream.JsonReader;
import com.jd.pet.result.Result;

import java.io.IOException;

/**
 * 请求返回结果解析器<br>
 * 请求",success": true"类型的返回值
 */
public abstract class ResultParser<R extends Result> extends EncryptJsonParser<R> {
	
	public ResultParser(Context context){
		super(context);
	}

	@Override
	public R parseDecryptResult(Fetch fetch, JsonReader reader)
			throws Exception {
		R model = makeResult();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
            // The errorCode value is stored in errorMessage, and the errorKey value is stored in
            // errorCode.
            if ("errorCode".equalsIgnoreCase(name)) {
                model.errorMessage = reader.nextString();
            } else if ("errorKey".equalsIgnoreCase(name)) {
            	model.errorCode = reader.nextString();
            } else if ("success".equalsIgnoreCase(name)) {
            	model.success = reader.nextBoolean();
            } else if ("time".equalsIgnoreCase(name)) {
            	model.time = reader.nextLong();
            } else if ("data".equalsIgnoreCase(name)) {
            	// Keys are handled in the order they arrive, so data may be parsed before or after
            	// success and the error fields.
            	parseResult(reader, model);
            } else {
            	// A true return means the override took the value. A false return makes the base
            	// class skip it.
            	boolean resolved = resolveUnknownTag(reader, name, model);
			    if (!resolved) {
			    	reader.skipValue();
			    }
            }
		}
		reader.endObject();
		return model;
	}

	/**
     * 结果处理
     * @param reader
     * @param model
     * @throws IOException
     */
	protected abstract void parseResult(JsonReader reader, R model) throws IOException;
	
	/**
     * 生成结果对象
     * @return
     */
	protected abstract R makeResult();

	/**
	 * 如果内容是未定义的，则这里处理
	 * @param reader
	 * @param name
	 * @param model
	 */
	protected boolean resolveUnknownTag(JsonReader reader, String name, R model)
			throws IOException {
		// By default no extra key is claimed, so every unknown top-level key is skipped.
		return false;
	}

}

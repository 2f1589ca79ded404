/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (CacheUtils, RemoteAsyncTaskLoader, com.jd.pet.exetractor.PetFetchParameterExtractor).
 */
package com.renribex.net.loader.util;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns a fetch's public instance fields (its own and inherited ones) into request parameters,
 * each named by its {@link FetchParameter#aliasName()} or else by the field name. A null value is
 * left out; each item of an array or Iterable is sent under the same name; a {@link File} becomes
 * a {@link FileParameter}; any other value is sent as String.valueOf(value).
 */
public class BaseFetchParameterExtractor {

	public List<NameValuePair> extract(Fetch fetch) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		for (Field field : fetch.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			FetchParameter parameter = field.getAnnotation(FetchParameter.class);
			String name = parameter != null ? parameter.aliasName() : field.getName();
			try {
				add(parameters, name, getValue(fetch, field));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return parameters;
	}

	/** The value sent for field; subclasses may send another form of it. */
	protected Object getValue(Fetch fetch, Field field) throws IllegalAccessException {
		return field.get(fetch);
	}

	private static void add(List<NameValuePair> parameters, String name, Object value) {
		if (value == null) {
			return;
		}
		if (value instanceof Iterable) {
			for (Object item : (Iterable<?>) value) {
				add(parameters, name, item);
			}
		} else if (value.getClass().isArray()) {
			for (int i = 0, n = Array.getLength(value); i < n; i++) {
				add(parameters, name, Array.get(value, i));
			}
		} else if (value instanceof File) {
			parameters.add(new FileParameter(name, (File) value));
		} else {
			parameters.add(new BasicNameValuePair(name, String.valueOf(value)));
		}
	}

	/** A file parameter; its value is the file's name, the file itself goes in a POST body. */
	public static class FileParameter extends BasicNameValuePair {

		private static final long serialVersionUID = 1L;

		private final File mFile;

		public FileParameter(String name, File file) {
			super(name, file.getName());
			mFile = file;
		}

		public File getFile() {
			return mFile;
		}
	}
}

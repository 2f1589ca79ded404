/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (com.jd.pet.session.Session and the screens that save it).
 */
package com.renribex.content.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

/**
 * Fields annotated with {@link PersistentConfigEntry} (String, boolean or long) are
 * read from the SharedPreferences file named after the concrete class when it is constructed, and
 * written back by {@link #save()}. The key of each value is the field's name.
 * Annotated fields of a subclass must not have initializers: those run after this constructor and
 * would overwrite the loaded values.
 */
public abstract class PersistentConfig {

	private final SharedPreferences mPreferences;

	public PersistentConfig(Context context) {
		mPreferences = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		try {
			for (Class<?> c = getClass(); c != PersistentConfig.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					PersistentConfigEntry entry = field.getAnnotation(PersistentConfigEntry.class);
					if (entry != null) {
						field.setAccessible(true);
						load(field, entry.defaultValue());
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void load(Field field, String defaultValue) throws IllegalAccessException {
		String key = field.getName();
		boolean none = defaultValue.length() == 0;
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(this, mPreferences.getString(key, none ? null : defaultValue));
		} else if (type == boolean.class) {
			field.setBoolean(this, mPreferences.getBoolean(key, Boolean.parseBoolean(defaultValue)));
		} else if (type == long.class) {
			field.setLong(this, mPreferences.getLong(key, none ? 0L : Long.parseLong(defaultValue)));
		} else {
			throw new IllegalArgumentException("Unsupported type of " + field);
		}
	}

	/**
	 * Writes every annotated field; a null String removes its preference.
	 */
	public void save() {
		SharedPreferences.Editor editor = mPreferences.edit();
		try {
			for (Class<?> c = getClass(); c != PersistentConfig.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.getAnnotation(PersistentConfigEntry.class) == null) {
						continue;
					}
					field.setAccessible(true);
					String key = field.getName();
					Class<?> type = field.getType();
					if (type == String.class) {
						String value = (String) field.get(this);
						if (value == null) {
							editor.remove(key);
						} else {
							editor.putString(key, value);
						}
					} else if (type == boolean.class) {
						editor.putBoolean(key, field.getBoolean(this));
					} else if (type == long.class) {
						editor.putLong(key, field.getLong(this));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		editor.commit();
	}
}

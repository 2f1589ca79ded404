/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (com.jd.pet.session.Session).
 */
package com.renribex.content.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a {@link PersistentConfig} that is loaded from and saved to its
 * SharedPreferences under the field's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PersistentConfigEntry {

	/**
	 * Value used while the preference is absent, written as text and converted to the field's
	 * type. The empty string means none: null for a String, false or 0 otherwise.
	 */
	String defaultValue() default "";
}

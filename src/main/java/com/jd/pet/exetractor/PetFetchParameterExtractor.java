/*
 * Changes values as the base extractor reads each fetch field, for one field name only.
 */
package com.jd.pet.exetractor;

import com.renribex.net.loader.util.BaseFetchParameterExtractor;
import com.renribex.net.loader.util.Fetch;
import com.renribex.util.Utils;

import java.lang.reflect.Field;

/**
 * For the sign-in and bind fetches: sends the password field as its MD5 digest (the form that
 * their getMd5Password() puts in the signed body), never as typed.
 */
public class PetFetchParameterExtractor extends BaseFetchParameterExtractor {

	@Override
	protected Object getValue(Fetch fetch, Field field) throws IllegalAccessException {
		Object value = super.getValue(fetch, field);
		// Matches by field name on any fetch. A null value is passed through, so getMD5 never sees
		// null; a non-String value would fail the cast.
		if (value != null && "password".equals(field.getName())) {
			return Utils.getMD5((String) value);
		}
		return value;
	}
}

/*
 * Stateless static checks that return booleans; each one treats null input as failing.
 */
package com.jd.pet.utils;

import android.util.Patterns;

/**
 * Input checks that enable or refuse a form's submit.
 */
public class Preconditions {

	/**
	 * @return true when text is not null and its length lies within min..max (both included)
	 */
	public static boolean checkLength(String text, int min, int max) {
		return text != null && text.length() >= min && text.length() <= max;
	}

	public static boolean checkEmail(String email) {
		// The platform's EMAIL_ADDRESS pattern must match the whole string, so leading or trailing
		// spaces fail the check.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * @return true when both are non-null and equal
	 */
	public static boolean checkEquals(String first, String second) {
		// equals returns false for a null second string, so null on either side gives false.
		return first != null && first.equals(second);
	}
}

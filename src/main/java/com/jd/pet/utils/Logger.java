/*
 * Offers a varargs debug call whose body does nothing with the values.
 */
package com.jd.pet.utils;

public class Logger {
	public static void debug(Object... contents) {
	}
}

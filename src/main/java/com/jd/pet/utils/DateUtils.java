/*
 * Turns a timestamp in milliseconds into a short relative text, and falls back to the app's shared
 * date and time formats for older times.
 */
package com.jd.pet.utils;

import com.jd.pet.constants.Constants;

public class DateUtils {

	private static final long MINUTE = 60 * 1000;

	private static final long HOUR = 60 * MINUTE;

	/**
	 * Display text of a post or message time: "刚刚" within a minute, "N分钟前" within an hour,
	 * "今天 HH:mm" for the rest of today, else "yyyy-MM-dd HH:mm".
	 */
	public static String formatTime(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division floors the value: a difference of 150000 ms gives 2分钟前. A time in
			// the future has a negative difference and so shows as 刚刚.
			return diff / MINUTE + "分钟前";
		} else if (android.text.format.DateUtils.isToday(time)) {
			return "今天 " + Constants.TIME_FORMATE.format(time);
		}
		return Constants.DATE_FORMATE.format(time) + " " + Constants.TIME_FORMATE.format(time);
	}
}

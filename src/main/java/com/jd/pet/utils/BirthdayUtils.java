/*
 * Turns a birth timestamp into a localized age string from the whole months elapsed until now. It
 * picks a months-only, years-only or years-and-months string resource.
 */
package com.jd.pet.utils;

import android.content.Context;

import com.jd.pet.R;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Months;

public class BirthdayUtils {

	public static String computeBirthday(Context context, long birthdayTime) {
		DateMidnight birthday = new DateMidnight(birthdayTime);
		DateTime now = new DateTime();
		Months months = Months.monthsBetween(birthday, now);
		int monthCount = months.getMonths();
		// Example: 27 elapsed months gives year 2 (floor of 2.25) and month 3, formatted with the
		// year-and-month string. 24 months gives year 2, month 0 and the year-only string.
		int year = (int) Math.floor(monthCount * 1.0f / 12.0f);
		int month = monthCount % 12;

		String birthdayString = "";
		if (monthCount == 0 || (year == 0 && month != 0)) {
			birthdayString = context.getString(R.string.age_month, month);
		} else if (year != 0 && month == 0) {
			birthdayString = context.getString(R.string.age_year, year);
		} else if (year != 0 && month != 0) {
			birthdayString = context
					.getString(R.string.age_year_month, year, month);
		}
		return birthdayString;
	}
}

/*
 * Gathers the app-wide date formats and the temporary image folder. Each format is a
 * SharedDateFormat fixed to Locale.US, so the digits and field order do not follow the device
 * locale. The folder is created once, when the class first loads.
 */
package com.jd.pet.constants;

import android.os.Environment;

import java.io.File;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Constants {

	/**
	 * Date-time text in server responses (parsers) and full dates shown in lists.
	 */
	public static final SimpleDateFormat STANDARD_DATE_FORMATE = new SharedDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Day alone: birthdays sent to the server, and dates shown.
	 */
	public static final SimpleDateFormat DATE_FORMATE = new SharedDateFormat("yyyy-MM-dd");

	/**
	 * Time of day, shown for today's items.
	 */
	public static final SimpleDateFormat TIME_FORMATE = new SharedDateFormat("HH:mm");

	/**
	 * Month and day, shown in the collection list.
	 */
	public static final SimpleDateFormat MONTH_MM_DATE_FORMATE = new SharedDateFormat("MM-dd");

	/**
	 * Camera output and compressed images before upload; emptied by the settings' cache cleaning.
	 */
	public static final File TEMP_DIRECTORY = new File(Environment.getExternalStorageDirectory(),
			"Android/data/com.jd.pet/cache/temp");

	static {
		// Runs on the first use of Constants. The boolean result is not checked, so a folder that
		// already exists is not an error.
		TEMP_DIRECTORY.mkdirs();
	}

	/**
	 * The formats above are shared by loaders running in parallel, and SimpleDateFormat keeps
	 * state while it works, so each format or parse holds the instance's lock.
	 */
	private static class SharedDateFormat extends SimpleDateFormat {

		/**
		 * With Locale.US, two-digit fields always come out in ASCII digits; for example,
		 * TIME_FORMATE gives 09:05 at five past nine.
		 */
		SharedDateFormat(String pattern) {
			super(pattern, Locale.US);
		}

		/**
		 * DateFormat.format(Date) passes through this three-argument form, so the lock also covers
		 * the usual one-argument call.
		 */
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}

		/**
		 * DateFormat.parse(String) likewise calls this form, so plain parse calls are serialized
		 * too.
		 */
		@Override
		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	}
}

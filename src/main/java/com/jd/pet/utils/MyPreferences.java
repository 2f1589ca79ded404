/*
 * Wraps a private SharedPreferences file where each key is an activity name and true means its
 * guide has been shown; a key that is absent reads as false.
 */
package com.jd.pet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which activities have shown their guide overlay (BaseActivity), one boolean per
 * activity class name.
 */
public class MyPreferences {

	private static final String NAME = "guide";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean activityIsGuided(Context context, String activityName) {
		return getPreferences(context).getBoolean(activityName, false);
	}

	public static void setIsGuided(Context context, String activityName) {
		// commit writes synchronously, so the flag is stored before the method returns. This class
		// has no way to reset it.
		getPreferences(context).edit().putBoolean(activityName, true).commit();
	}
}

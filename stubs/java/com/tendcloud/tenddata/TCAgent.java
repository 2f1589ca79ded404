/*
 * Stands in for TalkingData's com.tendcloud.tenddata.TCAgent analytics (the SDK can't be had).
 * A plain stand-in written from the app's callers: it keeps and sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

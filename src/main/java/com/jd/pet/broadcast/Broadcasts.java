/*
 * Holds the shared intents that screens send and the filters that receivers register for sign-in,
 * sign-out and new-status events. The intents carry only an action, so a receiver matches on the
 * action alone.
 */
package com.jd.pet.broadcast;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Local broadcasts (LocalBroadcastManager) between screens.
 */
public class Broadcasts {

	private static final String ACTION_SIGN_IN = "com.jd.pet.action.SIGN_IN";

	private static final String ACTION_SIGN_OUT = "com.jd.pet.action.SIGN_OUT";

	private static final String ACTION_ADD_STATUS = "com.jd.pet.action.ADD_STATUS";

	public static final Intent BROADCAST_SIGN_IN = new Intent(ACTION_SIGN_IN);

	public static final Intent BROADCAST_SIGN_OUT = new Intent(ACTION_SIGN_OUT);

	/**
	 * A status (photo, question or adoption) was posted.
	 */
	public static final Intent BROADCAST_ADD_STATUS = new Intent(ACTION_ADD_STATUS);

	public static final IntentFilter FILTER_SIGN_IN_SIGN_OUT = new IntentFilter();

	public static final IntentFilter FILTER_ADD_STATUS = new IntentFilter(ACTION_ADD_STATUS);

	static {
		// IntentFilter's constructor takes only one action. The sign-in filter gets both of its
		// actions here, so a receiver of that filter must read the action to tell them apart.
		FILTER_SIGN_IN_SIGN_OUT.addAction(ACTION_SIGN_IN);
		FILTER_SIGN_IN_SIGN_OUT.addAction(ACTION_SIGN_OUT);
	}
}

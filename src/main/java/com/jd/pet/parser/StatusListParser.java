/*
 * Adds nothing to PlazaListParser; all parsing of the status list is inherited from it.
 */
package com.jd.pet.parser;

import android.content.Context;

/**
 * Parses a list of statuses (the plaza and the searches); the same shape as the plaza list, so
 * the reading is PlazaListParser's.
 */
public class StatusListParser extends PlazaListParser {

	public StatusListParser(Context context) {
		super(context);
	}
}

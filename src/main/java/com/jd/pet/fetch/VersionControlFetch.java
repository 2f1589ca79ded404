/*
 * Asks the server to validate the app version, with no parameters and BaseFetch's default method.
 */
package com.jd.pet.fetch;

import android.content.Context;

public class VersionControlFetch extends BaseFetch {

	public VersionControlFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "version/validateVersion");
	}
}

/*
 * Requests the list of pet states, with no parameters of its own and BaseFetch's default request
 * method.
 */
package com.jd.pet.fetch;

import android.content.Context;

public class StateListFetch extends BaseFetch {

	public StateListFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "petInfo/getPetStatues");
	}

}

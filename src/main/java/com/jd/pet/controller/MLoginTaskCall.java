/*
 * Runs MGwUtils.login off the UI thread with three execute arguments and returns its reply string
 * unparsed.
 */
package com.jd.pet.controller;

import android.os.AsyncTask;

import com.jd.pet.utils.MGwUtils;

public class MLoginTaskCall extends AsyncTask<String, Void, String> {
	
	public MLoginTaskCall() {
	}

	@Override
	protected String doInBackground(String... param) {
		
		return MGwUtils.login(param[0], param[1], param[2]);
	}

}

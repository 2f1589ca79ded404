/*
 * Calls MGwUtils.getCookie off the UI thread with the first two execute arguments and parses the
 * JSON reply into GetMToken with Gson. On the UI thread it passes true to the listener only when
 * the reply's code is "0".
 */
package com.jd.pet.controller;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jd.pet.database.model.GetMToken;
import com.jd.pet.utils.MGwUtils;

public class MCookieTaskCall extends AsyncTask<String, Void, Boolean> {
	
	private OnAsyncTaskLoadFinishedListener<Boolean> mListener = null;
	
	public MCookieTaskCall(OnAsyncTaskLoadFinishedListener<Boolean> listener) {
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... param) {
		
		String jsonStr = MGwUtils.getCookie(param[0], param[1]);
		
		Gson gson = new Gson();
		GetMToken token = gson.fromJson(jsonStr, GetMToken.class);
		
		// A null parse result or a missing code also gives false.
		if (token != null && token.getCode() != null && token.getCode().equals("0")) {
			return true;
		} 
		else {
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.OnAsyncTaskLoadFinished(result);
		}
	}

}

/*
 * Fetches a token for the cookie passed as the first execute argument through MGwUtils.getToken
 * and parses it with Gson. On the UI thread it hands the listener either a URL prefix or null when
 * the code is not "0".
 */
package com.jd.pet.controller;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jd.pet.database.model.GetMToken;
import com.jd.pet.utils.MGwUtils;

public class MTokenTaskCall extends AsyncTask<String, Void, String> {
	
	private OnAsyncTaskLoadFinishedListener<String> mListener = null;
	
	public MTokenTaskCall(OnAsyncTaskLoadFinishedListener<String> listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... cookie) {
		
		String jsonToken = MGwUtils.getToken(cookie[0]);
		Gson gson = new Gson();
		GetMToken token = gson.fromJson(jsonToken, GetMToken.class);
		
		if (token != null && token.getCode() != null && token.getCode().equals("0")) {
			// For example, url U and tokenKey K give "U?tokenKey=K&to=", ready for a target to be
			// appended after "to=".
			return token.getUrl() + "?tokenKey=" + token.getTokenKey() + "&to=";
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.OnAsyncTaskLoadFinished(result);
		}
	}

}

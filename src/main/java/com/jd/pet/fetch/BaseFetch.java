/*
 * Fills the fields that every request shares when the fetch is built. It also sets the defaults of
 * the fetch hooks: POST, no change to the generated parameters, and no change to the request.
 */
package com.jd.pet.fetch;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.Fetch;
import com.jd.pet.utils.IdentifyUtils;

import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;

/**
 * Base of the app's fetches. Every fetch sends the device id (uuid) and the app's version name
 * (clientVersion). Without an override the parameters are POSTed.
 */
public abstract class BaseFetch extends Fetch {

	public String uuid;

	public String clientVersion;

	public BaseFetch(Context context) {
		uuid = IdentifyUtils.getDeviceId(context);
		// A missing package entry leaves clientVersion null instead of failing the fetch.
		try {
			clientVersion = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			clientVersion = null;
		}
	}

	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.POST;
	}

	/**
	 * Empty hook; a subclass can add or change parameters here.
	 */
	@Override
	public void onParameterGenerated(List<NameValuePair> parameters) {
	}

	@Override
	public boolean onPreFetch(HttpRequest request) {
		return true;
	}
}

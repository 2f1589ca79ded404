/*
 * Stands in for ShareSDK's cn.sharesdk.framework.Platform (the SDK can't be had). A plain
 * stand-in written from the app's callers: nothing leaves the device. authorize() and share()
 * give the platform its own fixed account ("<name in lower case>-user-1") and report to the
 * listener on the main looper, after the calling code has run on. A share whose image file
 * does not exist fails through onError. Each share is written to the log under the tag
 * "ShareSDK" as "<platform name> shared: text=..., title=..., titleUrl=..., url=..., site=...,
 * imagePath=..., shareType=...".
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public abstract class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	protected Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return mDb.getUserId() != null;
	}

	public void removeAccount() {
		mDb.set(null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void authorize() {
		signIn();
		complete(mListener, ACTION_AUTHORIZING, null);
	}

	public void share(ShareParams params) {
		if (params.imagePath != null && !new File(params.imagePath).isFile()) {
			complete(mListener, ACTION_SHARE, new FileNotFoundException(params.imagePath));
			return;
		}
		signIn();
		Log.i("ShareSDK", mName + " shared: text=" + params.text + ", title=" + params.title
				+ ", titleUrl=" + params.titleUrl + ", url=" + params.url + ", site=" + params.site
				+ ", imagePath=" + params.imagePath + ", shareType=" + params.shareType);
		complete(mListener, ACTION_SHARE, null);
	}

	private void signIn() {
		if (!isValid()) {
			String id = mName.toLowerCase() + "-user-1";
			mDb.set(id, mName + " user 1", "m");
		}
	}

	private void complete(final PlatformActionListener listener, final int action, final Throwable error) {
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null)
					listener.onError(Platform.this, action, error);
				else
					listener.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	public static class ShareParams {
		private String text;
		private String title;
		private String titleUrl;
		private String url;
		private String site;
		private String imagePath;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}

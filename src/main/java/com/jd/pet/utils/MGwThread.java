/*
 * Chains two asynchronous tasks: a cookie task given the session's login name and cookie, then,
 * when it reports true, a token task given the session's cookie. Success sends what 1 with the
 * token as obj to the caller's handler. Any failure sends an empty message with what 0.
 */
package com.jd.pet.utils;

import android.content.Context;
import android.os.Handler;

import com.jd.pet.controller.MCookieTaskCall;
import com.jd.pet.controller.MTokenTaskCall;
import com.jd.pet.controller.OnAsyncTaskLoadFinishedListener;
import com.jd.pet.session.Session;

public class MGwThread {

	private static final int SUCCESS_MESSAGE = 1;
	private static final int ERROR_MESSAGE = 0;
	private Session session;
	private Handler handler;

	public MGwThread(Context context, final Handler handler) {
		session = Session.instance(context);
		this.handler = handler;
	}

	public void gw() {
		String[] param = new String[] { session.accountDetail.loginName,
				session.cookie };
		new MCookieTaskCall(mCookieLisener).execute(param);
	}

	private OnAsyncTaskLoadFinishedListener<Boolean> mCookieLisener = new OnAsyncTaskLoadFinishedListener<Boolean>() {

		@Override
		public void OnAsyncTaskLoadFinished(Boolean t) {
			if (t) {
				// session.cookie is read again after the cookie task has finished, rather than
				// reusing the value passed to it.
				new MTokenTaskCall(mTokenListener)
						.execute(new String[] { session.cookie });
			} else {
				handler.sendEmptyMessage(ERROR_MESSAGE);
			}
		}
	};

	private OnAsyncTaskLoadFinishedListener<String> mTokenListener = new OnAsyncTaskLoadFinishedListener<String>() {

		@Override
		public void OnAsyncTaskLoadFinished(String t) {
			// A null or empty token counts as failure.
			if (t != null && !t.equals("")) {
				handler.obtainMessage(SUCCESS_MESSAGE, t).sendToTarget();
			} else {
				handler.sendEmptyMessage(ERROR_MESSAGE);
			}
		}
	};
}

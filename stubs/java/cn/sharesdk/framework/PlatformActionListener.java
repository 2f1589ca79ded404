/*
 * Stands in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (the SDK can't be had).
 * A plain stand-in written from the app's callers, not from the SDK's own code.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);
}

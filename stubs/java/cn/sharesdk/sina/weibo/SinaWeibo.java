/*
 * Stands in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform
 * (the SDK can't be had). A plain stand-in written from the app's callers; its
 * ShareParams is the one inherited from Platform.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}

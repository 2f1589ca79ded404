/*
 * Stands in for ShareSDK's cn.sharesdk.douban.Douban platform
 * (the SDK can't be had). A plain stand-in written from the app's callers; its
 * ShareParams is the one inherited from Platform.
 */
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {

	public static final String NAME = "Douban";

	public Douban() {
		super(NAME);
	}
}

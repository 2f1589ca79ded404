/*
 * Stands in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform
 * (the SDK can't be had). A plain stand-in written from the app's callers; its
 * ShareParams is the one inherited from Platform.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}
}

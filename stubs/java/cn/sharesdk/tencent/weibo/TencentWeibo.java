/*
 * Stands in for ShareSDK's cn.sharesdk.tencent.weibo.TencentWeibo platform
 * (the SDK can't be had). A plain stand-in written from the app's callers; its
 * ShareParams is the one inherited from Platform.
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}
}

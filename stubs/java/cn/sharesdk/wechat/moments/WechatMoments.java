/*
 * Stands in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform
 * (the SDK can't be had). A plain stand-in written from the app's callers; its
 * ShareParams is the one inherited from Platform.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}

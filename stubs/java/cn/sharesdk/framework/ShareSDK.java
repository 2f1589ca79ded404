/*
 * Stands in for ShareSDK's cn.sharesdk.framework.ShareSDK (the SDK can't be had). A plain
 * stand-in written from the app's callers: it keeps one Platform instance per platform name in
 * memory for the life of the process.
 */
package cn.sharesdk.framework;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

	static {
		Platform[] platforms = { new SinaWeibo(), new TencentWeibo(), new QZone(), new Douban(), new WechatMoments() };
		for (Platform platform : platforms)
			sPlatforms.put(platform.getName(), platform);
	}

	/**
	 * @return the one instance of the named platform, or null for an unknown name
	 */
	public static Platform getPlatform(String name) {
		return sPlatforms.get(name);
	}
}

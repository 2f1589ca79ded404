/*
 * Lists the share platforms with their server code and display name. The codes are unique but do
 * not follow declaration order, so look a platform up by value, never by ordinal().
 */
package com.jd.pet.constants;

/**
 * Share platforms. The values of QQ, WEIBO and DOUBAN are the platform codes that third-party
 * sign-in sends (2, 3, 4).
 */
public enum Social {

	WEIBO(3, "新浪微博"),

	TENCENT(1, "腾讯微博"),

	QQ(2, "QQ空间"),

	DOUBAN(4, "豆瓣"),

	WEIXIN(5, "微信朋友圈");

	/**
	 * Code sent to the server in a share record.
	 */
	public final int value;

	/**
	 * Shown to the user.
	 */
	public final String name;

	private Social(int value, String name) {
		this.value = value;
		this.name = name;
	}
}

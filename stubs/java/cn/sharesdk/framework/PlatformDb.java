/*
 * Stands in for ShareSDK's cn.sharesdk.framework.PlatformDb (the SDK can't be had). A plain
 * stand-in written from the app's callers: it holds the stand-in account of one platform, which
 * Platform fills on authorize and clears on removeAccount.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String mUserId;
	private String mUserName;
	private String mUserGender;

	PlatformDb() {
	}

	void set(String userId, String userName, String userGender) {
		mUserId = userId;
		mUserName = userName;
		mUserGender = userGender;
	}

	/**
	 * @return the account's user id, or null while the platform is not authorized
	 */
	public String getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	/**
	 * @return "m" or "f", or null while the platform is not authorized
	 */
	public String getUserGender() {
		return mUserGender;
	}
}

/*
 * Holds a user's account profile as public fields, with TAG giving the key string for each one.
 * Fields stay null or 0 until something assigns them, and toString prints most of them for
 * logging.
 */
package com.jd.pet.result;

public class AccountDetailResult extends Result {

    /**
     * Fixed serialization version id; changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = -6034162775414524821L;

    /**
     * Each key matches its field name exactly, so a field and its key can be paired by name.
     */
    public interface TAG {
        String LOGIN_NAME = "loginName";
        String NICK_NAME = "nickName";
        String CITY_LOCATION = "cityLocation";
        String PROVINCE_LOCATION = "provinceLocation";
        String ADDRESS = "address";
        String PHONE_NO = "phoneNo";
        String BIRTHDAY = "birthday";
        String USER_SEX = "userSex";
        String USER_SIGN = "userSign";
        String ICON_URL = "iconUrl";
        String DIMENSION_URL = "dimensionUrl";
        String AREA_CODE_ROOT = "areaCodeRoot";
        String AREA_CODE = "areaCode";
        String USER_INFO_ID = "userInfoId";
        String USER_RELEASE_COUNT = "userReleaseCount";
        String USER_COLLECT_COUNT = "userCollectCount";
        String USER_MESSAGE_COUNT = "userMessageCount";
        String USER_FRIEND_COUNT = "userFriendCount";
        String USER_BE_FRIEND_COUNT = "userBeFriendCount";

    }

    public String loginName;
    public String nickName;
    public String cityLocation;
    public String provinceLocation;
    public String address;
    public String phoneNo;
    public String birthday;
    /**
     * Stored as an int; the meaning of each value isn't defined here.
     */
    public int userSex;
    public String userSign;
    public String iconUrl;
    public String dimensionUrl;
    public String areaCodeRoot;
    public String areaCode;
    /**
     * The counts are Strings, not ints, so they must be parsed before any arithmetic; for example
     * "12" must become 12.
     */
    public String userReleaseCount;
    public String userCollectCount;
    public String userMessageCount;
    public String userFriendCount;
    public String userBeFriendCount;
    /**
     * Kept as a primitive long, so it defaults to 0 when unset.
     */
    public long userInfoId;

    @Override
    public String toString() {
        // The output is labeled SignInResult and leaves out userSign, areaCodeRoot and userInfoId,
        // so logs should be searched by that label.
        return "SignInResult [userSex=" + userSex + ", loginName=" + loginName + ", nickName="
                + nickName + ", cityLocation=" + cityLocation + ", provinceLocation="
                + provinceLocation + ", phoneNo=" + phoneNo + ", birthday=" + birthday + ", iconUrl="
                + iconUrl + ", dimensionUrl=" + dimensionUrl + ", areaCode=" + areaCode
                + ", userReleaseCount=" + userReleaseCount + ", userCollectCount="
                + userCollectCount + ", userMessageCount=" + userMessageCount + ", address="
                + address + ", userFriendCount=" + userFriendCount + ", userBeFriendCount="
                + userBeFriendCount + ", toString()=" + super.toString() + "]";
    }

}

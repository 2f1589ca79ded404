/*
 * Sign-in response holding the session token, the user's pin and nickname, an account type, a
 * has-data flag and a cookie string.
 */
package com.jd.pet.result;

public class SignInResult extends Result {

    /** 令牌 */
    public String token;
    /** Pin */
    public String userPin;
    /** 昵称 */
    public String nickname;
    /** 类型 */
    public int type;
    /** 是否有数据 */
    public boolean isHaveData;
    /** Cookie */
    public String cookie;

    /**
     * Key names; the cookie field pairs with appCookie and nickname with nickName, while the rest
     * match their field names.
     */
    public interface TAG {
        public static final String TOKEN = "token";
        public static final String USER_PIN = "userPin";
        public static final String NICKNAME = "nickName";
        public static final String TYPE = "type";
        public static final String IS_HAVE_DATA = "isHaveData";
        public static final String APP_COOKIE = "appCookie";
    }

    /**
     * Lists the sign-in fields first, then appends the base Result summary.
     */
    @Override
    public String toString() {
        return "SignInResult [token=" + token + ", userPin=" + userPin + ", nickname=" + nickname + ", type=" + type
                + ", cookie=" + cookie + ", isHaveData=" + isHaveData + ", toString()=" + super.toString() + "]";
    }

}

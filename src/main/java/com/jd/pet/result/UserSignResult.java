/*
 * Result of a user sign-in reward, with whether the entry is the viewer's own, the user ID and the
 * nickname.
 */
package com.jd.pet.result;

/**
 * 【我】用户签到赠送
 * 
 */
public class UserSignResult extends Result {

    private static final long serialVersionUID = -6861537745643092784L;
    
    public boolean success;
    
    public boolean isMy;

    public long userInfoId;

    public String nickName;
    
    /**
     * Key names that match their field names exactly.
     */
    public interface TAG{
        public static final String SUCCESS = "success";
        public static final String IS_MY = "isMy";
        public static final String USER_INFO_ID = "userInfoId";
        public static final String NICK_NAME = "nickName";
    }

    /**
     * Prints only isMy, userInfoId and nickName; success and the inherited fields are left out.
     */
    @Override
    public String toString() {
        return "UserSignResult [isMy=" + isMy + ", userInfoId=" + userInfoId + ", nickName=" + nickName + "]";
    }

}

/*
 * Describes one follow link between a login user and a friend user. Each side has an id, a name,
 * an icon url and a sex, and the link also has an address, create and modify times, and a list of
 * pet picture strings, all keyed through TAG.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class FollowResult extends Result {

    public interface TAG {
        String ID = "id";
        String FRIEND_LOGIN_ICON_URL = "friendLoginIconUrl";
        String FRIEND_LOGIN_NAME = "friendLoginName";
        String FRIEND_USER_SEX = "friendUserSex";
        String ADDRESS = "address";
        String CREATE_TIME = "createTime";
        String MODIFY_TIME = "modifyTime";
        String USER_INFO_ID = "userInfoId";
        String LOGIN_ICON_URL = "loginIconUrl";
        String LOGIN_NAME = "loginName";
        String LOGIN_USER_SEX = "loginUserSex";
        String FRIEND_USER_INFO_ID = "friendUserInfoId";
        String PET_PICS = "petPics";
    }

    private static final long serialVersionUID = -5282248248227442353L;
    /**
     * The id and both user ids are boxed Long values that can be null, while the sexes and times
     * are primitives that default to 0.
     */
    public Long id;
    public String friendLoginIconUrl;
    public String friendLoginName;
    public int friendUserSex;
    public String address;
    public long createTime;
    public long modifyTime;
    public Long userInfoId;
    public String loginIconUrl;
    public String loginName;
    public int loginUserSex;
    public Long friendUserInfoId;
    /**
     * Has no initializer, so it is null until assigned; check it before iterating.
     */
    public ArrayList<String> petPics;
    
}

/*
 * One plaza post with its pet, author, content, pictures, flags and counters, keyed through TAG.
 * The keys mostly match MomentResult's, but here the id key is id, the creation time uses
 * createTime, and the keys isHot, isAllowHot and dynamicHots fill focus fields instead of like
 * fields.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class PlazaResult extends Result {
    public interface TAG {
        String ID               = "id";
        String PET_THUMBNAIL    = "petPic";
        String PET_ID           = "petId";
        String PET_NAME         = "petName";
        String TYPE             = "dynamicType";
        String NICKNAME         = "nickName";
        String USER_ID          = "userInfoId";
        String DEVICE           = "device";
        String CONTENT          = "content";
        String CONTENT_LINK     = "contentUrl";
        String CONTENT_SOURCE   = "contentSource";
        String THUMBNAILS       = "picInfos";
        String IS_FAVORITE      = "isCollect";
        /**
         * The isFocus field uses isHot, the isFocusable field uses isAllowHot, and the focusCount
         * field uses dynamicHots.
         */
        String IS_FOCUS         = "isHot";
        String IS_FOCUSABLE     = "isAllowHot";
        String IS_SELF          = "isMy";
        String CREATE_TIME      = "createTime";
        String USER_THUMBNAIL   = "userPic";
        String FOCUS_COUNT      = "dynamicHots";
        String COMMENT_COUNT    = "reviewCount";
        String SHARE_COUNT      = "shareCount";
    }
    
    public long         id;
    public long         petId;
    public String       petName;
    public String       petThumbnail;
    public String       nickname;
    public long         userId;
    public String       device;
    public String       content;
    public String       contentLink;
    public String       contentSource;
    public String       userThumbnail;
    /**
     * Has no initializer, so it stays null until assigned, unlike MomentResult's list.
     */
    public ArrayList<String> thumbnails;
    public boolean      isFavorite;
    public boolean      isFocus;
    public boolean      isFocusable;
    public boolean      isSelf;
    public long         createTime;
    public int          focusCount;
    public int          commentCount;
    public int          shareCount;
    /**
     * Read from key dynamicType; the meaning of each value isn't defined here.
     */
    public int          type;
}

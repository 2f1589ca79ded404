/*
 * Status post with author and pet details, its text, creation time, image URLs, counters and flags
 * about the viewer; StatusDetailParser fills it from the keys in TAG, several of which differ from
 * the field names.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class StatusResult extends Result {

    /** ID */
    public long id;
    /** 内容 */
    public String content;
    /** 昵称 */
    public String nickname;
    /** 用户ID */
    public long userId;
    /** 创建时间 */
    public long createTime;
    /** 来源 */
    public String contentSource;
    /**  宠物ID */
    public long petId;
    /**  设备 */
    public String device;
    /** 类型 */
    public int type;
    /** 宠物缩略图 */
    public String petThumbnail;
    /** 用户缩略图 */
    public String userThumbnail;
    /** 宠物名称 */
    public String petName;
    /** 内容链接 */
    public String contentLink;
    /** 是否关注 */
    public boolean isFocus;
    /** 是否收藏 */
    public boolean isFavorite;
    /** 是否可关注 */
    public boolean isFocusable;
    
    /**
     * Paired with the key isMy and read as a JSON boolean.
     */
    public boolean isSelf;
    /** 图片组 */
    public ArrayList<String> thumbnails = new ArrayList<String>();
    /** 关注数 */
    public int focusCount;
    /** 留言数 */
    public int commentCount;
    /** 分享数 */
    public int shareCount;


    /**
     * Key names read by StatusDetailParser; matching ignores case.
     */
    public interface TAG {
        public static final String ID = "id";
        public static final String CONTENT = "content";
        public static final String NICKNAME = "nickName";
        /**
         * The userId field is read from userInfoId.
         */
        public static final String USER_ID = "userInfoId";
        /**
         * Its value is a date string that the parser turns into epoch milliseconds with getTime.
         */
        public static final String CREATE_TIME = "createTime";

        public static final String CONTENT_SOURCE = "contentSource";
        public static final String PET_ID = "petId";
        public static final String DEVICE = "device";
        /**
         * The type field is read from dynamicType as an int.
         */
        public static final String TYPE = "dynamicType";
        public static final String PET_THUMBNAIL = "petPic";
        public static final String USER_THUMBNAIL = "userPic";

        public static final String PET_NAME = "petName";
        public static final String CONTENT_LINK = "contentUrl";
        /**
         * isFocus, isFavorite and isFocusable are read from isHot, isCollect and isAllowHot
         * respectively.
         */
        public static final String IS_FOCUS = "isHot";
        public static final String IS_FAVORITE = "isCollect";
        public static final String IS_FOCUSABLE = "isAllowHot";
        public static final String IS_SELF = "isMy";
        /**
         * A JSON array of strings that becomes the thumbnails list.
         */
        public static final String THUMBNAILS = "picInfos";
        /**
         * focusCount comes from dynamicHots and commentCount from reviewCount.
         */
        public static final String FOCUS_COUNT = "dynamicHots";
        public static final String COMMENT_COUNT = "reviewCount";
        public static final String SHARE_COUNT = "shareCount";

        public static final String URL = "url";
    }

}

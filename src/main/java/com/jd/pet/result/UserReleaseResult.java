/*
 * A post the user has published, with the same fields and key names as UserCollectResult, except
 * that thumbnails starts as an empty list rather than null. Creation time is held both as a long
 * and as a String.
 */
package com.jd.pet.result;

import java.util.ArrayList;

/**
 * 用户发布动态
 * 
 */
public class UserReleaseResult extends Result{

    private static final long serialVersionUID = 3810189004108961287L;
    /** ID */
    public long id;
    /** 内容 */
    public String content;
    /** 用户ID */
    public long userId;
    /** 用户昵称 */
    public String nickname;
    /** 来源 */
    public String contentSource;
    /** 动态类型 */
    public int type;
    /**  宠物ID */
    public long petId;

    /** 设备 */
    public String device;
    /** 创建时间 */
    public long createTime;
    /**
     * String form of the creation time; TAG has no key for it, and CREATE_TIME sits beside the
     * long createTime.
     */
    public String createTimeStr;
    /** 宠物缩略图 */
    public String petThumbnail;
    
    /** 宠物名称 */
    public String petName;
    /** 用户缩略图 */
    public String userThumbnail;
    /** 内容链接 */
    public String contentLink;
    /** 动态热关注数 */
    public int focusCount;
    /** 动态评论数 */
    public int commentCount;
    /** 分享数 */
    public int shareCount;
    /** 图片组 */
    public ArrayList<String> thumbnails = new ArrayList<String>();
    /**  是否热关注 */
    public boolean isFocus;
    /** 是否收藏 */
    public boolean isFavorite;
    /** 是否可热关注 */
    public boolean isFocusable;
    
    /**
     * Paired with the key isMy.
     */
    public boolean isSelf;
    
    /**
     * Key names for the fields above; several are renamed on the field side.
     */
    public interface TAG {
        public static final String ID = "id";
        public static final String CONTENT = "content";
        /**
         * The userId field pairs with userInfoId.
         */
        public static final String USER_ID = "userInfoId";
        public static final String NICKNAME = "nickName";
        public static final String CONTENT_SOURCE = "contentSource";
        
        /**
         * The type field pairs with dynamicType.
         */
        public static final String TYPE = "dynamicType";
        public static final String PET_ID = "petId";
        public static final String PET_NAME = "petName";
        public static final String PET_THUMBNAIL = "petPic";
        public static final String USER_THUMBNAIL = "userPic";
        public static final String CONTENT_LINK = "contentUrl";
        
        /**
         * focusCount pairs with dynamicHots and commentCount with reviewCount.
         */
        public static final String FOCUS_COUNT = "dynamicHots";
        public static final String COMMENT_COUNT = "reviewCount";
        public static final String SHARE_COUNT = "shareCount";
        /**
         * The thumbnails list pairs with picInfos.
         */
        public static final String THUMBNAILS = "picInfos";
        /**
         * isFocus pairs with isHot and isFavorite with isCollect.
         */
        public static final String IS_FOCUS = "isHot";
        public static final String IS_FAVORITE = "isCollect";
        public static final String IS_SELF = "isMy";
        /**
         * isFocusable pairs with isAllowHot.
         */
        public static final String IS_FOCUSABLE = "isAllowHot";
        
        public static final String DEVICE = "device";
        public static final String CREATE_TIME = "createTime";
        
    }

}

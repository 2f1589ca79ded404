/*
 * One moment with its pet, author, device, content, pictures, flags and counters, each keyed
 * through TAG. Several keys differ from their field names, so fields must be mapped through TAG
 * and not by name.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class MomentResult extends Result {
    public interface TAG {
        /**
         * The id field is read from key dynamicId.
         */
        String ID               = "dynamicId";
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
        String THUMBNAIL        = "url";
        String IS_FAVORITE      = "isCollect";
        /**
         * The isLike field uses isHot, the isAllowLike field uses isAllowHot, and the likeCount
         * field uses dynamicHots.
         */
        String IS_LIKE          = "isHot";
        String IS_ALLOW_LIKE    = "isAllowHot";
        String IS_SELF          = "isMy";
        /**
         * The createTime field is read from key craateTime exactly as written.
         */
        String CREATE_TIME      = "craateTime";
        String USER_THUMBNAIL   = "userPic";
        /**
         * THUMBNAIL keys the single url string, while THUMBNAILS keys the picInfos list.
         */
        String THUMBNAILS       = "picInfos";
        String LIKE_COUNT       = "dynamicHots";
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
    public String       thumbnail;
    public String       userThumbnail;
    /**
     * Starts empty, so it can be iterated without a null check.
     */
    public ArrayList<String> thumbnails = new ArrayList<String>();
    public boolean      isFavorite;
    public boolean      isLike;
    public boolean      isAllowLike;
    public boolean      isSelf;
    public long         createTime;
    public int          likeCount;
    public int          commentCount;
    public int          shareCount;
    /**
     * Read from dynamicType; the meaning of each value isn't defined here.
     */
    public int          type;
}

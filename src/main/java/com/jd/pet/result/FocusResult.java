/*
 * One focus entry, with the status, the user and the time, keyed through TAG.
 */
package com.jd.pet.result;

public class FocusResult extends Result {
    public interface TAG {
        String ID           = "id";
        /**
         * The statusId field is read from key dynamicId.
         */
        String STATUS_ID    = "dynamicId";
        String USER_ID      = "userId";
        String NAME         = "nickName";
        /**
         * The name field uses key nickName and the avatar field uses key userPic.
         */
        String AVATAR       = "userPic";
        String CREATE_TIME  = "createTime";    
    }
    
    public long     id;
    public long     statusId;
    public long     userId;
    public String   name;
    public String   avatar;
    public long     createTime;
    
}

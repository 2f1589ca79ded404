/*
 * One comment with its author, text, creation time and nested replies, each field keyed through
 * TAG.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class CommentResult extends Result {
    public interface TAG {
        String ID           = "id";
        String USER_ID      = "userId";
        String NAME         = "nickName";
        /**
         * The avatar field is read from key userPic.
         */
        String AVATAR       = "userPic";
        String CONTENT      = "content";
        String CREATE_TIME  = "createTime";
        /**
         * The replyList field is keyed reviewList.
         */
        String REPLY_LIST   = "reviewList";    
    }
    
    public long         id;
    public long         userId;
    public String       name;
    public String       avatar;
    public String       content;
    public long         createTime;
    /**
     * Starts as an empty list, so iteration works when there are no replies.
     */
    public ArrayList<ReplyResult> replyList = new ArrayList<ReplyResult>();
    

}

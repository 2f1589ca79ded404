/*
 * One share record: who shared it (user ID, picture, nickname), the shared text and its creation
 * time.
 */
package com.jd.pet.result;

public class ShareResult extends Result {

    /** ID */
    public long id;
    /** 用户ID */
    public long userId;

    /** 头像 */
    public String avatar;

    /** 名称 */
    public String name;

    /** 内容 */
    public String content;

    /** 创建时间 */
    public long createTime;

    /**
     * Key names; avatar pairs with userPic and name with nickName, the same keys ReplyResult uses.
     */
    public interface TAG {
        public static final String ID = "id";
        public static final String USER_ID = "userId";
        public static final String AVATAR = "userPic";
        public static final String NAME = "nickName";
        public static final String CONTENT = "content";
        public static final String CREATE_TIME = "createTime";
    }

}

/*
 * Reply entry with the replier's picture and nickname, the reply text and its creation time as a
 * long.
 */
package com.jd.pet.result;

public class ReplyResult extends Result {

    /** ID */
    public long id;

    /** 头像 */
    public String avatar;

    /** 名称 */
    public String name;

    /** 内容 */
    public String content;

    /** 创建时间 */
    public long createTime;

    /**
     * Key names for the fields above: avatar pairs with userPic and name with nickName, and the
     * others match their field names.
     */
    public interface TAG {
        public static final String ID = "id";
        public static final String AVATAR = "userPic";
        public static final String NAME = "nickName";
        public static final String CONTENT = "content";
        public static final String CREATE_TIME = "createTime";
    }

}

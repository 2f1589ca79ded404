/*
 * One message from userId to targetUserId, with content, type, status, extra text, a reference id
 * and a root id, each keyed through TAG.
 */
package com.jd.pet.result;

public class MessageResult extends Result {

    private static final long serialVersionUID = -5282248248227442353L;

    public interface TAG {
        String ID = "id";
        String USER_ID = "userId";
        String TARGET_USER_ID = "targetUserId";
        String USER_PIC = "userPic";
        String NICK_NAME = "nickName";
        String CONTENT = "content";
        String CREATE_TIME = "createTime";
        String MESSAGE_TYPE = "messageType";
        String MESSAGE_STATUS = "messageStatus";
        String EXT = "ext";
        String REF_ID = "refId";
        String MODIFY_TIME = "modifyTime";
        String MESSAGE_ROOT_ID = "messageRootId";
    }

    public Long id;
    public Long userId;
    public Long targetUserId;
    public String userPic;
    public String nickName;
    public String content;
    /**
     * The two times are primitive longs that default to 0, while the ids, type and status are
     * boxed and may be null. Unboxing a null throws NullPointerException.
     */
    public long createTime;
    public long modifyTime;
    public Integer messageStatus;
    /**
     * Free text; its format isn't defined here.
     */
    public String ext;
    public Integer messageType;
    public Long refId;
    public Long messageRootId;

}

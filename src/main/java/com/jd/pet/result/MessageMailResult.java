/*
 * One mail message with its root id, sender id, picture and nickname, its content, its status and
 * its times, each keyed through TAG.
 */
package com.jd.pet.result;

public class MessageMailResult extends Result {

    private static final long serialVersionUID = 1451171821945767547L;

    public interface TAG {
        String ID = "id";
        String MESSAGE_ROOT_ID = "messageRootId";
        String USER_INFO_ID = "userInfoId";
        String USER_PIC = "userPic";
        String CONTENT = "content";
        String CREATE_TIME = "createTime";
        String MESSAGE_STATUS = "messageStatus";
        String MODIFY_TIME = "modifyTime";
        String NICK_NAME = "nickName";
    }

    /**
     * Every numeric field is boxed, so an absent value stays null instead of 0. Unboxing a null
     * throws NullPointerException.
     */
    public Long id;
    public Long messageRootId;
    public Long userInfoId;
    public String userPic;
    public String content;
    public Long createTime;
    public Integer messageStatus;
    public Long modifyTime;
    public String nickName;
}

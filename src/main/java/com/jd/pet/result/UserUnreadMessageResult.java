/*
 * Unread message counts for the current user, split into friend, mailbox and system counts.
 */
package com.jd.pet.result;

/**
 * 【我】用户未读消息
 * 
 */
public class UserUnreadMessageResult extends Result {

    private static final long serialVersionUID = -8020168532220042078L;

    /** 好友的未读信息数 */
    public int userCount = 0;

    /** 邮箱的未读信息数 */
    public int mailCount = 0;

    /** 系统的未读信息数 */
    public int sysCount = 0;

    /**
     * Key names match the field names; each count starts at 0 and stays 0 unless set.
     */
    public interface TAG {
        /** 好友的未读信息数 */
        public static final String USER_COUNT = "userCount";

        /** 邮箱的未读信息数 */
        public static final String MAIL_COUNT = "mailCount";

        /** 系统的未读信息数 */
        public static final String SYS_COUNT = "sysCount";
    }

}

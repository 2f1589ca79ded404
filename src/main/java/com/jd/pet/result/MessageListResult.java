/*
 * Splits messages into user, sys and email lists, each with its own count.
 */
package com.jd.pet.result;

import java.util.ArrayList;
import java.util.List;

public class MessageListResult extends ListResult {

    private static final long serialVersionUID = 3122156259964033759L;

    /**
     * The constant names are lowercase and equal the field names they key.
     */
    public interface TAG {
        String user = "user";
        String sys = "sys";
        String email = "email";
    }

    public List<MessageResult> user = new ArrayList<MessageResult>();
    public List<MessageResult> sys = new ArrayList<MessageResult>();
    public List<MessageResult> email = new ArrayList<MessageResult>();

    /**
     * The counts start at 0 and are separate fields; nothing here keeps them equal to the list
     * sizes.
     */
    public int userCount = 0;
    public int sysCount = 0;
    public int emailCount = 0;
}

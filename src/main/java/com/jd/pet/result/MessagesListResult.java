package com.jd.pet.result;

import java.util.ArrayList;
import java.util.List;

/**
 * A single message list plus a messageCount that starts at 0 and is not tied to the list size.
 */
public class MessagesListResult extends ListResult {

    private static final long serialVersionUID = 3122156259964033759L;

    public List<MessageResult> messageList = new ArrayList<MessageResult>();
    public int messageCount = 0;

}

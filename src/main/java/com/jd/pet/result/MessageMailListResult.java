/*
 * Adds a list of MessageMailResult entries, starting empty, to ListResult.
 */
package com.jd.pet.result;

import java.util.ArrayList;
import java.util.List;

public class MessageMailListResult extends ListResult {

    private static final long serialVersionUID = -2199745434353942253L;
    public List<MessageMailResult> messageList = new ArrayList<MessageMailResult>();


}

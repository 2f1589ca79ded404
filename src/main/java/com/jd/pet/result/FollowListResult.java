/*
 * Adds a list of FollowResult entries to ListResult's totalCount; the list starts empty.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class FollowListResult extends ListResult {

    private static final long serialVersionUID = -4304718466190684877L;
    public ArrayList<FollowResult> followList = new ArrayList<FollowResult>();
}

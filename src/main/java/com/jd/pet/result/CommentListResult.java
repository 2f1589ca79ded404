/*
 * Adds a list of comments to the totalCount inherited from ListResult.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class CommentListResult extends ListResult {
    /**
     * Starts empty, so callers can add to it without a null check.
     */
    public ArrayList<CommentResult> commentList = new ArrayList<CommentResult>();

    @Override
    public String toString() {
        return "CommentListResult [commentList=" + commentList + ", toString()=" + super.toString()
                + "]";
    }
    
}

/*
 * Holds a count and a list of StatusResult moments.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class LatestMomentResult extends Result {
    public interface TAG {
        /**
         * The count field uses key totalCount, the same key ListResult uses, even though this
         * class extends Result.
         */
        String COUNT        = "totalCount";
    }
    
    public int                          count;
    public ArrayList<StatusResult>      momentList = new ArrayList<StatusResult>();
}

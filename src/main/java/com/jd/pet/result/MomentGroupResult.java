/*
 * Groups StatusResult moments under a date string.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class MomentGroupResult extends Result {

    public interface TAG {
        String DATE = "date";

        /**
         * The momentList field is keyed items.
         */
        String ITEMS = "items";
    }

    public String date;

    public ArrayList<StatusResult> momentList = new ArrayList<StatusResult>();
}

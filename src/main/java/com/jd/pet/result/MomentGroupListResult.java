/*
 * A list of moment groups on top of the totalCount from ListResult.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class MomentGroupListResult extends ListResult {
    public ArrayList<MomentGroupResult> momentGroupList = new ArrayList<MomentGroupResult>();

    @Override
    public String toString() {
        // Appends ListResult's text, which itself includes Result's.
        return "MomentGroupListResult [momentGroupList=" + momentGroupList + ", toString()=" + super.toString()
                + "]";
    }

}

/*
 * Adds a list of FocusResult entries to ListResult.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class FocusListResult extends ListResult {
    public ArrayList<FocusResult> focusList = new ArrayList<FocusResult>();

    @Override
    public String toString() {
        // Does not call super, so totalCount is left out of the output.
        return "FocusListResult [focusList=" + focusList + "]";
    }

}

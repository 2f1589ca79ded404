/*
 * Status entries held in plazaList, which starts empty, on top of ListResult's fields.
 */
package com.jd.pet.result;

import java.util.ArrayList;
import java.util.List;

public class StatusListResult extends ListResult {

    public List<StatusResult> plazaList = new ArrayList<StatusResult>();

    @Override
    public String toString() {
        return "StatusListResult [plazaList=" + plazaList + ", toString()=" + super.toString() + "]";
    }
}

/*
 * Share entries in a list that starts empty, on top of ListResult's fields.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class ShareListResult extends ListResult {
    public ArrayList<ShareResult> shareList = new ArrayList<ShareResult>();
}

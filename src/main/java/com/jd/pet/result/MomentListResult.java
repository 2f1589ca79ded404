/*
 * Holds a list of StatusResult moments that starts empty; it has no total count.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class MomentListResult extends Result {
    public ArrayList<StatusResult> momentList = new ArrayList<StatusResult>();
}

/*
 * Adds a list of StatusResult entries, starting empty, to ListResult.
 */
package com.jd.pet.result;

import java.util.ArrayList;
import java.util.List;

public class PlazaListResult extends ListResult {
    public List<StatusResult> plazaList = new ArrayList<StatusResult>();
}

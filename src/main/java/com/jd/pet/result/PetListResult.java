/*
 * Adds a list of PetResult entries, starting empty, to ListResult.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class PetListResult extends ListResult {
    public ArrayList<PetResult> petList = new ArrayList<PetResult>();
}

/*
 * A PetTypeResult that also holds its child pet types, read from key items.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class PetClassTypeResult extends PetTypeResult {
    public interface TAG {
        String ITEMS    = "items";
    }

    public ArrayList<PetTypeResult> petTypeList = new ArrayList<PetTypeResult>();
}

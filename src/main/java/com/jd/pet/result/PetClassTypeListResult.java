/*
 * A list of pet class types with a lookup by code.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class PetClassTypeListResult extends Result {
    public ArrayList<PetClassTypeResult> petClassTypeList = new ArrayList<PetClassTypeResult>();

    @Override
    public String toString() {
        return "PetClassTypeListResult [petClassTypeList=" + petClassTypeList + ", toString()="
                + super.toString() + "]";
    }

    /**
     * 根据品系编码获取品系对象，如果品系不存在，返回null
     * @param code 品系编码
     * @return 品系
     */
    public PetClassTypeResult getPetClassTypeByCode(int code) {
        // Scans the list in order and returns the first match, so if two entries both have code 5,
        // the earlier one is returned.
        for (PetClassTypeResult petClassType : petClassTypeList) {
            // The int argument is widened to long for this comparison.
            if (petClassType.code == code) {
                return petClassType;
            }
        }
        // Returns null when the list is empty or no code matches.
        return null;
    }
}

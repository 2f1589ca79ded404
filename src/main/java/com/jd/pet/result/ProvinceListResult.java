/*
 * Holds the province list from a response and finds a province by its numeric code.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class ProvinceListResult extends Result {

    public ArrayList<ProvinceResult> provinceList = new ArrayList<ProvinceResult>();

    @Override
    public String toString() {
        return "ProvinceListResult [provinceList=" + provinceList + ", toString()=" + super.toString()
                + "]";
    }

    /**
     * Scans in list order and returns the first province whose code equals the argument, or null
     * when none does or the list is empty; with codes 11 then 12, asking for 12 returns the second
     * entry.
     */
    public ProvinceResult getProvinceByCode(long code) {
        for (ProvinceResult province : provinceList) {
            if (code == province.code) {
                return province;
            }
        }
        return null;
    }

}

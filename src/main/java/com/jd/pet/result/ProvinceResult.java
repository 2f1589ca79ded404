/*
 * Province entry that extends CityResult with its own city list, which starts empty rather than
 * null.
 */
package com.jd.pet.result;

import java.util.ArrayList;

/**
 * 省
 * 
 */
public class ProvinceResult extends CityResult {

    public interface TAG {
        public static final String ITEMS = "items";
    }

    public ArrayList<CityResult> cityList = new ArrayList<CityResult>();

}

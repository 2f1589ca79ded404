/*
 * Wraps one MasterCard model and a success flag.
 */
package com.jd.pet.result;

import com.jd.pet.database.model.MasterCard;

public class MasterCardResult extends Result {

    public interface TAG {
        String SUCCESS = "success";
        /**
         * The masterCard field is read from key data.
         */
        String DATA = "data";
    }

    /**
     * Serialization version id set to 1.
     */
    private static final long serialVersionUID = 1L;
    public MasterCard masterCard;
    public boolean success;


    @Override
    public String toString() {
        return "MasterCardResult [masterCard=" + masterCard + ", success=" + success + "]";
    }
}

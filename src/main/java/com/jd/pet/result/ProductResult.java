/*
 * Splits products into a started list and a not-started list.
 */
package com.jd.pet.result;

import com.jd.pet.database.model.Product;

import java.util.List;

public class ProductResult extends Result {

    public interface TAG {
        /**
         * The lists are keyed hasStarted and notStarted.
         */
        String HASSTARTED = "hasStarted";
        String NOSTARTED = "notStarted";
    }

    private static final long serialVersionUID = 7272613788314924032L;

    /**
     * Neither list has an initializer, so both are null until assigned.
     */
    public List<Product> startProductList;
    public List<Product> noStartProductList;

    @Override
    public String toString() {
        return "ProductResult [ startProductList=" + startProductList + ", noStartProductList="
                + noStartProductList;
    }

}

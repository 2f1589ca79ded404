/*
 * Holds an id and a url, with TAG naming their keys.
 */
package com.jd.pet.result;

public class AddStatusResult extends Result {
    public interface TAG {
        String ID = "id";
        /**
         * The url field is read from key data, not url.
         */
        String URL = "data";
    }

    public long id;
    public String url;

}

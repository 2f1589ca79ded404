/*
 * Adds a single boolean, isFocus, which defaults to false.
 */
package com.jd.pet.result;

public class CheckNestFocusResult extends Result {

    public boolean isFocus;

}

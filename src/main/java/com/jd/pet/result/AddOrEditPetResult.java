/*
 * Adds one long id to Result, which is 0 until assigned.
 */
package com.jd.pet.result;

public class AddOrEditPetResult extends Result {

    public long id;

}

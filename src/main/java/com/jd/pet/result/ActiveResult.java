/*
 * Wraps a list of Active models; activeList is null until assigned.
 */
package com.jd.pet.result;

import com.jd.pet.database.model.Active;

import java.util.List;

public class ActiveResult extends Result {
    public List<Active> activeList;

    @Override
    public String toString() {
        return "ActiveResult [ activeList=" + activeList + " ";
    }

}

/*
 * Holds the state list from a response and finds a state by its numeric code.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class StateListResult extends Result {

    public ArrayList<StateResult> stateList = new ArrayList<StateResult>();

    @Override
    public String toString() {
        return "StateListResult [stateList=" + stateList + ", toString()=" + super.toString() + "]";
    }

    /**
     * Linear scan returning the first StateResult whose code equals the argument, or null when
     * none does; with codes 1 and 2 in the list, asking for 3 returns null.
     */
    public StateResult getStateByCode(long code) {
        for (StateResult state : stateList) {
            if (code == state.code) {
                return state;
            }
        }
        return null;
    }

}

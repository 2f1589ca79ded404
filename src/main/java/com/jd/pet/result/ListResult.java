/*
 * Base class for paged lists; it adds totalCount, keyed totalCount.
 */
package com.jd.pet.result;

public class ListResult extends Result {

    public interface TAG {
        String TOTAL_COUNT = "totalCount";
    }

    public int totalCount;
    
	@Override
	public String toString() {
		// Appends super.toString, so subclasses that call this one show every level.
		return "ListResult [totalCount=" + totalCount + ", toString()="
				+ super.toString() + "]";
	}
}

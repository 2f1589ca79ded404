/*
 * Pairs each sterilization answer with its server code, 1 to 3, and a string resource. A code of
 * 0, or one above 3, matches no constant.
 */
package com.jd.pet.constants;

import com.jd.pet.R;

public enum Sterilization {

	YES(1, R.string.label_sterilization_yes),

	NO(2, R.string.label_sterilization_no),

	UNKNOWN(3, R.string.label_sterilization_unknown);

	/**
	 * Code sent to the server and read back from an adoption's content.
	 */
	public final int value;

	public final int nameRes;

	private Sterilization(int value, int nameRes) {
		this.value = value;
		this.nameRes = nameRes;
	}
}

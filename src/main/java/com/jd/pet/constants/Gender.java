/*
 * Pairs each sex with its server code and its display string resource. An int field left at its
 * default of 0 reads as FEMALE.
 */
package com.jd.pet.constants;

import com.jd.pet.R;

public enum Gender {

	MALE(1, R.string.label_male),

	FEMALE(0, R.string.label_female);

	/**
	 * Code sent to and read from the server.
	 */
	public final int value;

	public final int nameRes;

	private Gender(int value, int nameRes) {
		this.value = value;
		this.nameRes = nameRes;
	}
}

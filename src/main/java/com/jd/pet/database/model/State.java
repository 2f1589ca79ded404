/*
 * Row mapping a numeric code, used as its own primary key, to a text label.
 */
package com.jd.pet.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class State {

	@DatabaseField(id = true)
	public long code;
	@DatabaseField
	public String label;
}

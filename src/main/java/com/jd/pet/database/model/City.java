/*
 * City row keyed by its own code rather than a generated id, linked to its Province, which is
 * reloaded automatically when the city is read.
 */
package com.jd.pet.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class City {

	@DatabaseField(id = true)
	public long code;
	@DatabaseField
	public String name;
	@DatabaseField
	public String pinyin;
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	public Province province;
}

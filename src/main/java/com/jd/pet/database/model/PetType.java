/*
 * Pet breed row keyed by code, linked to its PetClassType, which is marked for automatic creation
 * with the breed and refreshed whenever the breed is read.
 */
package com.jd.pet.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PetType {

	@DatabaseField(id = true)
	public long code;
	@DatabaseField
	public String name;
	@DatabaseField
	public String pinyin;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	public PetClassType petClassType;
}

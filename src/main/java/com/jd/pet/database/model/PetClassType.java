/*
 * Pet category row keyed by its own code; petTypies is filled eagerly with every PetType whose
 * foreign key points here whenever a category is loaded.
 */
package com.jd.pet.database.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PetClassType {

	@DatabaseField(id = true)
	public long code;
	@DatabaseField
	public String name;
	@DatabaseField
	public String pinyin;
	@ForeignCollectionField(eager = true)
	public ForeignCollection<PetType> petTypies;
}

/*
 * Persisted login account row whose id is generated by the database; FIELD holds the column names
 * used in queries such as lookup by username.
 */
package com.jd.pet.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Account {

	@DatabaseField(generatedId = true)
	public long id;

	@DatabaseField
	public String username;
	@DatabaseField
	public String password;

	/**
	 * Field names for Account
	 */
	public interface FIELD {
		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
	}
}

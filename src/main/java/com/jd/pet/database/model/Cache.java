/*
 * Stored response for a URL, one row per url because the column is unique, with updateAt holding
 * the write time in epoch milliseconds. FILED names the columns used in queries.
 */
package com.jd.pet.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Cache {

	@DatabaseField(generatedId = true)
	public long id;

	@DatabaseField(unique = true)
	public String url;
	@DatabaseField
	public String response;
	@DatabaseField
	public long updateAt;

	/**
	 * Column names for Cache
	 */
	public interface FILED {
		public static final String URL = "url";
		public static final String RESPONSE = "response";
		public static final String UPDATE_AT = "updateAt";
	}
}

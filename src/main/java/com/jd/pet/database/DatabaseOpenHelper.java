/*
 * Creates the ORMLite tables for the account, cache, place and pet type models whenever SQLite
 * asks to create or upgrade the file. Every step uses createTableIfNotExists, so tables that
 * already have rows keep them. Running the same steps again on upgrade is harmless.
 */
package com.jd.pet.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jd.pet.database.model.Account;
import com.jd.pet.database.model.Cache;
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.PetClassType;
import com.jd.pet.database.model.PetType;
import com.jd.pet.database.model.Province;
import com.jd.pet.database.model.State;

import java.sql.SQLException;

/**
 * Opens "Pet.db", the file SplashActivity copies from the assets on first start (with the
 * province, city, state and pet type lists already filled in). Tables missing from it are
 * created empty.
 */
public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "Pet.db";

	private static final int DATABASE_VERSION = 1;

	public DatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this when the stored schema version is 0. It must therefore tolerate
	 * tables that already exist in the file.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, Account.class);
			TableUtils.createTableIfNotExists(connectionSource, Cache.class);
			TableUtils.createTableIfNotExists(connectionSource, State.class);
			TableUtils.createTableIfNotExists(connectionSource, Province.class);
			TableUtils.createTableIfNotExists(connectionSource, City.class);
			TableUtils.createTableIfNotExists(connectionSource, PetClassType.class);
			TableUtils.createTableIfNotExists(connectionSource, PetType.class);
		} catch (SQLException e) {
			// onCreate cannot throw a checked exception, so a failure is rethrown unchecked and
			// opening the database fails.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		// Only one version so far: keep the data and add what is missing.
		onCreate(database, connectionSource);
	}
}

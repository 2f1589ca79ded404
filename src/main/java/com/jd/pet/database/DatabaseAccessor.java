/*
 * Single shared gateway to the app's ORMLite database: instance() builds one accessor that opens
 * DatabaseOpenHelper and fetches a DAO per model table, and each public method wraps one DAO call.
 * Failures are never thrown to callers; each SQLException is printed and the method returns null
 * or false, or does nothing. Callers must therefore treat null as either "not found" or "error".
 * Accounts and cached responses are upserted by a natural key (username, url) by first looking up
 * the stored row to reuse its id, while region and pet tables are upserted directly by their own
 * code.
 */
package com.jd.pet.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.jd.pet.database.model.Account;
import com.jd.pet.database.model.Cache;
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.PetClassType;
import com.jd.pet.database.model.PetType;
import com.jd.pet.database.model.Province;
import com.jd.pet.database.model.State;

import java.sql.SQLException;
import java.util.List;

public class DatabaseAccessor {

	private DatabaseOpenHelper mOpenHelper;

	/**
	 * Created on the first instance() call and reused afterwards, so a Context passed to later
	 * calls is ignored.
	 */
	private static DatabaseAccessor mAccessor;

	private Dao<Account, Long> mAccountDao;
	private Dao<Cache, Long> mCacheDao;

	private Dao<State, Long> mStateDao;
	private Dao<Province, Long> mProvinceDao;
	private Dao<City, Long> mCityDao;
	private Dao<PetClassType, Long> mPetClassTypeDao;
	private Dao<PetType, Long> mPetTypeDao;

	public static DatabaseAccessor instance(Context context) {

		if (mAccessor == null) {
			mAccessor = new DatabaseAccessor(context);
		}

		return mAccessor;
	}

	/**
	 * The DAOs are fetched in this order inside one try, so an SQLException leaves the field that
	 * threw, and every field after it, null.
	 */
	private DatabaseAccessor(Context context) {

		mOpenHelper = new DatabaseOpenHelper(context);

		try {
			mAccountDao = mOpenHelper.getDao(Account.class);
			mCacheDao = mOpenHelper.getDao(Cache.class);

			mStateDao = mOpenHelper.getDao(State.class);
			mProvinceDao = mOpenHelper.getDao(Province.class);
			mCityDao = mOpenHelper.getDao(City.class);
			mPetClassTypeDao = mOpenHelper.getDao(PetClassType.class);
			mPetTypeDao = mOpenHelper.getDao(PetType.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有的已登录的用户账号
	 * 
	 * @return
	 */
	public List<Account> queryForAllAccount() {

		// Stays null if the query throws, so callers get null on error but an empty list when
		// there are no accounts.
		List<Account> accountList = null;

		try {
			accountList = mAccountDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return accountList;
	}

	/**
	 * 根据用户名，在数据库里找用户账号
	 * 
	 * @param username
	 * @return
	 */
	public Account queryAccountByUsername(String username) {

		List<Account> accountList;

		try {
			// Only the first match is returned if several rows share the username; an empty result
			// or an error yields null.
			accountList = mAccountDao.queryForEq(Account.FIELD.USERNAME, username);
			if (accountList.size() != 0) {
				return accountList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 根据账户删除
	 * 
	 * @param account
	 * @return true if delete successfully
	 */
	public boolean deleteAccount(Account account) {
		boolean isSucceed = false;
		try {
			// delete returns the number of rows removed; zero means no row had this account's id.
			if (mAccountDao.delete(account) != 0) {
				isSucceed = true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return isSucceed;
	}

	/**
	 * 刷新Account信息
	 * 
	 * Reuses the id of an account already saved under the same username.
	 * 
	 * @param newAccount
	 */
	public void createOrUpdateAccount(Account newAccount) {
		Account account;

		try {
			// Copying the stored id makes createOrUpdate update the existing row for this username
			// instead of inserting another. For example, a stored row with id 3 and a new Account
			// with id 0 becomes an update of row 3.
			account = queryAccountByUsername(newAccount.username);
			if (account != null) {
				newAccount.id = account.id;
			}

			mAccountDao.createOrUpdate(newAccount);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Query data cache
	 * 
	 * @param url
	 * @return
	 */
	public Cache queryCacheByUrl(String url) {

		Cache cache = null;
		try {
			List<Cache> result = mCacheDao.queryForEq(Cache.FILED.URL, url);
			if (result.size() > 0) {
				cache = result.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return cache;
	}

	/**
	 * Cache data response
	 * 
	 * @param url
	 * @param response
	 */
	public void createOrUpdateCache(String url, String response) {

		// Reusing the stored row keeps its id, so createOrUpdate updates it rather than inserting
		// a second row that would clash with the unique url column.
		Cache cache = queryCacheByUrl(url);
		if (cache == null) {
			cache = new Cache();
		}

		cache.url = url;
		cache.response = response;
		// Write time in epoch milliseconds, overwritten on every save.
		cache.updateAt = System.currentTimeMillis();

		try {
			mCacheDao.createOrUpdate(cache);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cache state
	 * 
	 * @param state
	 */
	public void createOrUpdateState(State state) {

		try {
			// Keyed by code, so saving a State with an existing code replaces that row.
			mStateDao.createOrUpdate(state);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cache province data
	 * 
	 * @param province
	 */
	public void createOrUpdateProvince(Province province) {

		try {
			mProvinceDao.createOrUpdate(province);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cache city data
	 * 
	 * @param city
	 */
	public void createOrUpdateCity(City city) {

		// Only the province's code is stored with the city; the Province row itself is not written
		// here.
		try {
			mCityDao.createOrUpdate(city);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cache petClassType data
	 * 
	 * @param petClassType
	 */
	public void createOrUpdatePetClassType(PetClassType petClassType) {

		try {
			mPetClassTypeDao.createOrUpdate(petClassType);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cache petType data
	 * 
	 * @param petType
	 */
	public void createOrUpdatePetType(PetType petType) {

		try {
			mPetTypeDao.createOrUpdate(petType);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both when no row has this id and when the query throws.
	 */
	public State queryStateById(long id) {

		State state = null;

		try {
			state = mStateDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * Null only on error; an empty table gives an empty list.
	 */
	public List<State> queryAllState() {

		List<State> result = null;

		try {
			result = mStateDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	public PetClassType queryPetClassTypeById(long id) {

		PetClassType breedClassType = null;

		try {
			breedClassType = mPetClassTypeDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return breedClassType;
	}

	public List<PetClassType> queryAllPetClassType() {

		List<PetClassType> result = null;

		try {
			result = mPetClassTypeDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	public PetType queryPetTypeById(long id) {

		PetType breedType = null;

		try {
			breedType = mPetTypeDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return breedType;
	}

	public List<PetType> queryAllPetType() {

		List<PetType> result = null;

		try {
			result = mPetTypeDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	public Province queryProvinceById(long id) {

		Province province = null;

		try {
			province = mProvinceDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return province;
	}

	public List<Province> queryAllProvince() {

		List<Province> result = null;

		try {
			result = mProvinceDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	public City queryCityById(long id) {

		City city = null;

		try {
			city = mCityDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return city;
	}

	public List<City> queryAllCity() {

		List<City> result = null;

		try {
			result = mCityDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}
}

/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (StatusDetailActivity, AddOrEditPetActivity, AddOrEditPetFragment).
 */
package com.renribex.content;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands objects between screens within the process: {@link #addData(Object)} keeps the object
 * and returns a key that fits in an Intent or Bundle, {@link #getData(String)} gives the same
 * object back for that key (as often as asked).
 */
public class CacheManager {

	private static CacheManager sInstance;

	private final Map<String, Object> mData = new HashMap<String, Object>();

	public static synchronized CacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new CacheManager();
		}
		return sInstance;
	}

	/**
	 * @return the key of the stored object, or null for a null object
	 */
	public synchronized String addData(Object data) {
		if (data == null) {
			return null;
		}
		String key = UUID.randomUUID().toString();
		mData.put(key, data);
		return key;
	}

	/**
	 * @return the object stored under key, or null when there is none (e.g. a null key, or a key
	 *         from before the process was restarted)
	 */
	public synchronized Object getData(String key) {
		return mData.get(key);
	}
}

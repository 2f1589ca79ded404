/*
 * Static helper behind a cache-clearing action. cleanApplicationData empties Glide's memory cache
 * at once and starts a background thread for Glide's disk cache. It then removes every entry of
 * the app's cache directory except Glide's own, and every entry of each given path, through the
 * recursive delete.
 */
package com.jd.pet.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Clears what the app keeps as cache: the images Glide holds (memory and disk), the app's cache
 * directory and the given directories. The directories themselves stay; their contents go.
 */
public class DataClean {

	/**
	 * Must be called on the main thread (Glide's memory cache); Glide's disk cache is cleared on a
	 * thread of its own.
	 */
	public static void cleanApplicationData(Context context, String... filePaths) {
		final Glide glide = Glide.get(context);
		glide.clearMemory();
		// The disk clearing may still be running when this method returns, and the caller has no
		// way to learn when it ends.
		new Thread() {
			@Override
			public void run() {
				glide.clearDiskCache();
			}
		}.start();
		File cacheDir = context.getCacheDir();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Glide's own directory is cleared by clearDiskCache above.
				if (!file.getName().equals(DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)) {
					delete(file);
				}
			}
		}
		for (String filePath : filePaths) {
			// A path that does not exist or is not a directory gives null from listFiles and is
			// skipped; with no paths given, nothing beyond the cache directory is touched.
			File[] children = new File(filePath).listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
	}

	/**
	 * Depth first: the children go before their directory, because File.delete fails on a
	 * directory that is not empty. Failed deletes are ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}

/*
 * Chooses a directory for files of a given type. It prefers app-specific external storage when
 * that exists and is mounted, otherwise uses a private internal directory, and creates the
 * directory if it is absent.
 */
package com.jd.pet.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	public static File getPreferredFileDirectory(Context context, String type) {
		File result = context.getExternalFilesDir(type);
		if (result != null
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			createDirectoryIfNotExsit(result);
		} else {
			result = context.getDir(type, Context.MODE_PRIVATE);
			createDirectoryIfNotExsit(result);
		}
		return result;
	}
	
	public static void createDirectoryIfNotExsit(File dir){
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}
}

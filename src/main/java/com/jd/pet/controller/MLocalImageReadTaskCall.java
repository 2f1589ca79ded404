/*
 * Decodes the image at the path given as the first execute argument into a Bitmap off the UI
 * thread, yielding null if the file is missing, cannot be decoded or any exception occurs.
 */
package com.jd.pet.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

public class MLocalImageReadTaskCall extends AsyncTask<String, Void, Bitmap> {
	
	public MLocalImageReadTaskCall() {
		
	}

	@Override
	protected Bitmap doInBackground(String... pathString) {
		
		Bitmap bitmap = null;
		try {
			File f = new File(pathString[0]);
			if (f.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString[0]);
			}
		} catch (Exception e) {
			
		}
		return bitmap;
	}

}

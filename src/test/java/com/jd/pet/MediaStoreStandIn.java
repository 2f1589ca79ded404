/*
 * A ContentProvider registered under the MediaStore authority that tests fill with image files.
 * install mounts external storage and registers the provider; add and call put a file into images
 * and register stream suppliers for its Uri on the shadow ContentResolver. query lists the ids
 * newest first, which is the order GalleryImageLoader asks for.
 */
package com.jd.pet;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.jd.pet.constants.Constants;

/** Stands in for the device's media store: its images, and the files the camera's intent has it scan. */
public class MediaStoreStandIn extends ContentProvider {

	/**
	 * Position i holds the file whose id is i + 1, so removing entries would shift the ids.
	 */
	public final List<File> images = new ArrayList<File>();

	/** A phone with its storage mounted and this media store; the app makes its temp directory there once per process. */
	public static MediaStoreStandIn install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constants.TEMP_DIRECTORY.mkdirs();
		// setupContentProvider creates the provider and makes it answer for MediaStore.AUTHORITY
		// in Robolectric's content resolver.
		return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** MediaStore.scanFile (the capture intent's file): the file becomes one of the images. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The new file's Uri is returned in the result Bundle under EXTRA_STREAM.
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	/** A new image, read and written through its file. */
	public Uri add(final File file) {
		images.add(file);
		// The id is the new list size: the third image added gets id 3, and its Uri ends in /3.
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size());
		ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
		// Each open makes a fresh stream on the file, and an output stream truncates it, as
		// FileOutputStream does.
		resolver.registerInputStreamSupplier(uri, () -> stream(file, false));
		resolver.registerOutputStreamSupplier(uri, () -> stream(file, true));
		return uri;
	}

	@SuppressWarnings("unchecked")
	private static <T> T stream(File file, boolean write) {
		try {
			// The unchecked cast lets one method serve both supplier types; a missing file comes
			// out as an IllegalStateException.
			return (T) (write ? new FileOutputStream(file) : new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The images' ids, newest first. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
		// Counts down from the highest id, which gives newest first whatever projection, selection
		// or sort order the caller passes.
		for (int id = images.size(); id > 0; id--) {
			cursor.addRow(new Object[] { id });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every Uri reports itself as a JPEG image.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insert, delete and update change nothing; the images only change through add and call.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

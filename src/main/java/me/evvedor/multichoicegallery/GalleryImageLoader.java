/*
 * An AsyncTaskLoader that queries MediaStore in the background and caches the resulting list in
 * mItems. The loader manager drives the cycle: onStartLoading hands back the cached list and
 * reloads only when there is none or the content changed, onStopLoading cancels, and onReset drops
 * the cache.
 */
package me.evvedor.multichoicegallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's images from MediaStore, newest first.
 */
public class GalleryImageLoader extends AsyncTaskLoader<List<ImageItem>> {

    /**
     * The last delivered list, which is kept while the loader is stopped and cleared by onReset.
     */
    private List<ImageItem> mItems;

    public GalleryImageLoader(Context context) {
        super(context);
    }

    @Override
    public List<ImageItem> loadInBackground() {
        List<ImageItem> items = new ArrayList<ImageItem>();
        // Only the _ID column is read; each row becomes a content Uri built from the external
        // images Uri plus that id.
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list instead of a failure.
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(new ImageItem(ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    @Override
    public void deliverResult(List<ImageItem> data) {
        mItems = data;
        // The result is cached even while the loader is stopped, so the next start can deliver it
        // without a new query.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mItems != null) {
            deliverResult(mItems);
        }
        // takeContentChanged is true only when onContentChanged was called while the loader was
        // stopped, and it clears that flag as it reads it.
        if (mItems == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Stops first and then forgets the list, so the next start runs a fresh query.
        super.onReset();
        onStopLoading();
        mItems = null;
    }
}

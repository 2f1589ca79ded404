/*
 * A mutable holder that pairs an image's content Uri, fixed at construction, with a checked flag
 * that starts false and changes through toggle or setChecked.
 */
package me.evvedor.multichoicegallery;

import android.net.Uri;

/**
 * One image of the device's gallery and whether it is checked in the grid.
 */
public class ImageItem {

    private final Uri mUri;

    private boolean   mChecked;

    public ImageItem(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void toggle() {
        mChecked = !mChecked;
    }
}

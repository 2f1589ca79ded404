/*
 * Reads back the Uri list that MultiChoiceGallery stores under EXTRA_IMAGES in its result intent.
 */
package me.evvedor.multichoicegallery;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class MultiChoiceGalleryHelper {

    static final String EXTRA_IMAGES = "Images";

    public static ArrayList<Uri> getSelectedImagesFromIntent(Intent intent) {
        return (ArrayList<Uri>) intent.getSerializableExtra(EXTRA_IMAGES);
    }
}

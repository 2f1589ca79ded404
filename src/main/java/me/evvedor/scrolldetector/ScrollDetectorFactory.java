/*
 * Produces the ScrollDetector to use for a given view.
 */
package me.evvedor.scrolldetector;

import android.view.View;

public interface ScrollDetectorFactory {
    <T extends View> ScrollDetector<T> newScrollDetector(View view);
}

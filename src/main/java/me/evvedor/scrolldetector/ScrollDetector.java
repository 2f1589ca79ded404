/*
 * Contract for asking a view of type T whether it can scroll in each of four directions, plus a
 * boolean flag.
 */
package me.evvedor.scrolldetector;

import android.view.View;

public interface ScrollDetector<T extends View> {
    boolean detectLeftScrollable(T scrollView);

    boolean detectRightScrollable(T scrollView);

    boolean detectUpScrollable(T scrollView);

    boolean detectDownScrollable(T scrollView);

    boolean isBlockDetectTraversal(T scrollView);
}

/*
 * Reports a ScrollView's vertical scroll room from its scroll offset, its own height and the
 * height of its first child. Horizontal checks are always false.
 */
package me.evvedor.scrolldetector.detector;

import android.view.View;
import android.widget.ScrollView;

import me.evvedor.scrolldetector.ScrollDetector;

public class ScrollViewScrollDetector implements ScrollDetector<ScrollView> {
    @Override
    public boolean detectLeftScrollable(ScrollView scrollView) {
        return false;
    }

    @Override
    public boolean detectRightScrollable(ScrollView scrollView) {
        return false;
    }

    @Override
    public boolean detectUpScrollable(ScrollView scrollView) {
        int childCount = scrollView.getChildCount();
        if(childCount == 0) {
            return false;
        }
        View child = scrollView.getChildAt(0);
        // E.g. a scrollY of 200 plus a height of 800 gives 1000, which is below a 1200-tall child,
        // so true; at scrollY 400 the sum equals 1200, so false.
        return scrollView.getScrollY() + scrollView.getHeight() < child.getHeight();
    }

    @Override
    public boolean detectDownScrollable(ScrollView scrollView) {
        // Any offset above 0 means some content sits above the visible top.
        return scrollView.getScrollY() > 0;
    }

    @Override
    public boolean isBlockDetectTraversal(ScrollView scrollView) {
        return true;
    }
}

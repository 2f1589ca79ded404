/*
 * Applies the same vertical checks as the grid detector to a ListView; horizontal checks are
 * always false and isBlockDetectTraversal is always true.
 */
package me.evvedor.scrolldetector.detector;

import android.widget.ListAdapter;
import android.widget.ListView;

import me.evvedor.scrolldetector.ScrollDetector;

public class ListViewScrollDetector implements ScrollDetector<ListView> {
    @Override
    public boolean detectLeftScrollable(ListView scrollView) {
        return false;
    }

    @Override
    public boolean detectRightScrollable(ListView scrollView) {
        return false;
    }

    @Override
    public boolean detectUpScrollable(ListView scrollView) {
        ListAdapter adapter = scrollView.getAdapter();
        if(adapter == null || adapter.getCount() == 0) {
            return false;
        }

        // E.g. 30 items with last visible position 25 gives true whatever the child edges are.
        return adapter.getCount() - 1 != scrollView.getLastVisiblePosition()
                || scrollView.getChildAt(scrollView.getChildCount() -1).getBottom() > scrollView.getHeight();
    }

    @Override
    public boolean detectDownScrollable(ListView scrollView) {
        int childCount = scrollView.getChildCount();
        // With no laid-out children there is nothing to measure, so the result is false.
        if(childCount == 0) {
            return false;
        }
        // True when the list starts past item 0 or the first child's top sits above the view's top
        // edge.
        return scrollView.getFirstVisiblePosition() != 0 || scrollView.getChildAt(0).getTop() < 0;
    }

    @Override
    public boolean isBlockDetectTraversal(ListView scrollView) {
        return true;
    }
}

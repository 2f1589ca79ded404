/*
 * Reports a GridView's vertical scroll room from its adapter count, its visible positions and the
 * edges of its first and last children. Horizontal checks are always false and
 * isBlockDetectTraversal is always true.
 */
package me.evvedor.scrolldetector.detector;

import android.widget.GridView;
import android.widget.ListAdapter;

import me.evvedor.scrolldetector.ScrollDetector;

public class GridViewScrollDetector implements ScrollDetector<GridView> {
    @Override
    public boolean detectLeftScrollable(GridView scrollView) {
        return false;
    }

    @Override
    public boolean detectRightScrollable(GridView scrollView) {
        return false;
    }

    @Override
    public boolean detectUpScrollable(GridView scrollView) {
        ListAdapter adapter = scrollView.getAdapter();
        if(adapter == null || adapter.getCount() == 0) {
            return false;
        }

        // True while more items lie past the last visible one, or while the last child's bottom
        // overhangs the view, e.g. a bottom of 820 in a view 800 tall.
        return adapter.getCount() - 1 != scrollView.getLastVisiblePosition()
                || scrollView.getChildAt(scrollView.getChildCount() -1).getBottom() > scrollView.getHeight();
    }

    @Override
    public boolean detectDownScrollable(GridView scrollView) {
        ListAdapter adapter = scrollView.getAdapter();
        // Before the first layout pass there is no child to measure either.
        if(adapter == null || adapter.getCount() == 0 || scrollView.getChildCount() == 0) {
            return false;
        }
        // True unless item 0 is showing with its top at or below the view's top edge; e.g. a
        // first-child top of -15 gives true.
        return scrollView.getFirstVisiblePosition() != 0 || scrollView.getChildAt(0).getTop() < 0;
    }

    @Override
    public boolean isBlockDetectTraversal(GridView scrollView) {
        return true;
    }
}

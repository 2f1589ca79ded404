/*
 * Stands in for the absent com.renribex library's SlideMenu, written from its one caller
 * (HomeActivity with layout activity_home): only the members that caller uses.
 */
package com.renribex.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A slide-out menu. The first child is the menu, the other children are the content, which fills
 * the view. Closed, the menu is hidden at the left; open, the content is moved right by the
 * menu's width (the width of its layout params) and the menu shows at the left. The menu opens
 * with {@link #open(boolean, boolean)} or by dragging the content to the right (from its left
 * edge only when edge slide is on); it closes by a tap on the content or by dragging it back.
 */
public class SlideMenu extends ViewGroup {

	/** Slide mode: the menu moves in with the content. */
	private static final int SLIDE_MODE_LINE_MOVE = 1;

	private static final int DURATION = 250;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;

	private int mSlideMode = SLIDE_MODE_LINE_MOVE;
	private boolean mEdgeSlideEnable;
	private int mEdgeSlideWidth;

	/** How far the content is moved right: 0 closed, the menu's width open. */
	private int mOffset;
	private boolean mCanDrag;
	private boolean mIsDragging;
	private boolean mDownOnContent;
	private float mDownX;
	private float mDownY;
	private int mDownOffset;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	/** @param slideMode 1: the menu moves in with the content; else it stays put under the content */
	public void setSlideMode(int slideMode) {
		mSlideMode = slideMode;
		requestLayout();
	}

	/** The width, from the left edge, in which a drag can open the closed menu when edge slide is on. */
	public void setEdgetSlideWidth(int width) {
		mEdgeSlideWidth = width;
	}

	/** On: a drag opens the closed menu only from the left edge; off: from anywhere on the content. */
	public void setEdgeSlideEnable(boolean enable) {
		mEdgeSlideEnable = enable;
	}

	/**
	 * @param isSlideToLeft true to move the content left (a menu on the right, which this view
	 *            does not have: nothing happens), false to open the menu on the left
	 * @param isAnimated whether the content moves there gradually
	 */
	public void open(boolean isSlideToLeft, boolean isAnimated) {
		if (!isSlideToLeft) {
			slideTo(getMenuWidth(), isAnimated);
		}
	}

	private void close(boolean isAnimated) {
		slideTo(0, isAnimated);
	}

	private void slideTo(int offset, boolean isAnimated) {
		mScroller.abortAnimation();
		if (isAnimated) {
			mScroller.startScroll(mOffset, 0, offset - mOffset, 0, DURATION);
			invalidate();
		} else {
			setOffset(offset);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			invalidate();
		}
	}

	private View getMenu() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private int getMenuWidth() {
		View menu = getMenu();
		return menu == null ? 0 : menu.getMeasuredWidth();
	}

	private void setOffset(int offset) {
		offset = Math.max(0, Math.min(offset, getMenuWidth()));
		int dx = offset - mOffset;
		mOffset = offset;
		View menu = getMenu();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != menu || mSlideMode == SLIDE_MODE_LINE_MOVE) {
				child.offsetLeftAndRight(dx);
			}
		}
		if (menu != null) {
			menu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View menu = getMenu();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == menu) {
				int menuWidth = child.getLayoutParams().width;
				child.measure(menuWidth >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(menuWidth, width),
						MeasureSpec.EXACTLY) : menuWidth == LayoutParams.MATCH_PARENT ? exactWidth
						: MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), exactHeight);
			} else {
				child.measure(exactWidth, exactHeight);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mOffset > getMenuWidth()) {
			// The menu got narrower while open.
			mOffset = getMenuWidth();
		}
		View menu = getMenu();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = child != menu ? mOffset : mSlideMode == SLIDE_MODE_LINE_MOVE ? mOffset
					- child.getMeasuredWidth() : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		if (menu != null) {
			menu.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				// While open, a touch on the content is the view's own: a tap closes the menu.
				return mDownOnContent;
			case MotionEvent.ACTION_MOVE:
				return startDragIfMoved(ev);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(event);
				mVelocityTracker.clear();
				mVelocityTracker.addMovement(event);
				return mCanDrag;
			case MotionEvent.ACTION_MOVE:
				if (mIsDragging || startDragIfMoved(event)) {
					setOffset(mDownOffset + (int) (event.getX() - mDownX));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mIsDragging) {
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getXVelocity();
					if (velocity > mMinFlingVelocity
							|| (velocity >= -mMinFlingVelocity && mOffset > getMenuWidth() / 2)) {
						open(false, true);
					} else {
						close(true);
					}
				} else if (mDownOnContent) {
					close(true);
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mIsDragging) {
					slideTo(mOffset > getMenuWidth() / 2 ? getMenuWidth() : 0, true);
				}
				endTouch();
				return true;
			default:
				return true;
		}
	}

	private void onDown(MotionEvent ev) {
		mScroller.abortAnimation();
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDownOffset = mOffset;
		mIsDragging = false;
		mDownOnContent = mOffset > 0 && mDownX >= mOffset;
		mCanDrag = getMenu() != null
				&& (mOffset > 0 || !mEdgeSlideEnable || mDownX <= mEdgeSlideWidth);
	}

	private boolean startDragIfMoved(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mCanDrag && !mIsDragging && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)
				&& (dx > 0 ? mOffset < getMenuWidth() : mOffset > 0)) {
			mIsDragging = true;
			// Start following from here, so the content does not jump by the slop.
			mDownX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mIsDragging;
	}

	private void endTouch() {
		mIsDragging = false;
		mDownOnContent = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}

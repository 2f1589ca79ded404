/*
 * Stands in for the absent com.renribex library's SectorView (a fan-out menu), written from its
 * one caller (PlazaFragment with layout fragment_plaza): only the members that caller uses.
 */
package com.renribex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

/**
 * A menu whose children fan out on a quarter circle around its bottom-right corner, from
 * straight up to straight left, when expanded, and fold back into that corner when collapsed.
 * A click on a child goes to the {@link OnSectorClickListener}; when it returns true the menu
 * folds back. The {@link OnSectorStateChangeListener} hears of each change once its animation
 * has ended. Starts collapsed.
 */
public class SectorView extends ViewGroup implements View.OnClickListener {

	public interface OnSectorClickListener {
		/** @return true to fold the menu back */
		boolean onSectorClick(View v);
	}

	public interface OnSectorStateChangeListener {
		void onSectorStateChange(boolean isExpand);
	}

	private static final int DURATION = 300;

	/** Distance of each child's centre from the corner, in dp. */
	private static final int RADIUS = 140;

	private final int mRadius;
	private boolean mExpanded;
	/** 0 folded, 1 fanned out. */
	private float mProgress;
	private ValueAnimator mAnimator;
	private OnSectorClickListener mOnSectorClickListener;
	private OnSectorStateChangeListener mOnSectorStateChangeListener;

	public SectorView(Context context) {
		this(context, null);
	}

	public SectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = (int) (RADIUS * context.getResources().getDisplayMetrics().density);
	}

	public void setOnSectorClickListener(OnSectorClickListener listener) {
		mOnSectorClickListener = listener;
	}

	public void setOnSectorStateChangeListener(OnSectorStateChangeListener listener) {
		mOnSectorStateChangeListener = listener;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	/** Fans the children out (true) or folds them in (false), animated; the same state does nothing. */
	public void toggle(final boolean expand) {
		if (expand == mExpanded) {
			return;
		}
		mExpanded = expand;
		ValueAnimator old = mAnimator;
		mAnimator = ValueAnimator.ofFloat(mProgress, expand ? 1f : 0f);
		if (old != null) {
			old.cancel();
		}
		mAnimator.setDuration(DURATION);
		if (expand) {
			mAnimator.setInterpolator(new OvershootInterpolator());
		}
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				applyProgress();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A toggle made meanwhile replaced this animation and reports for itself.
				if (animation == mAnimator && mOnSectorStateChangeListener != null) {
					mOnSectorStateChangeListener.onSectorStateChange(expand);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		applyProgress();
	}

	@Override
	public void onClick(View v) {
		if (mOnSectorClickListener != null && mOnSectorClickListener.onSectorClick(v)) {
			toggle(false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				resolveSize(mRadius + maxChildWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mRadius + maxChildHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int originX = getCornerX();
		int originY = getCornerY();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// From straight up (90 degrees) to straight left (180); a single child sits halfway.
			double angle = Math.toRadians(count == 1 ? 135 : 90 + 90.0 * i / (count - 1));
			int centerX = originX + (int) Math.round(mRadius * Math.cos(angle));
			int centerY = originY - (int) Math.round(mRadius * Math.sin(angle));
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			child.layout(centerX - width / 2, centerY - height / 2, centerX - width / 2 + width,
					centerY - height / 2 + height);
		}
		applyProgress();
	}

	/** Moves each child between the corner (progress 0, hidden) and its place (1). */
	private void applyProgress() {
		int originX = getCornerX();
		int originY = getCornerY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float back = 1f - mProgress;
			child.setTranslationX((originX - (child.getLeft() + child.getRight()) / 2) * back);
			child.setTranslationY((originY - (child.getTop() + child.getBottom()) / 2) * back);
			child.setAlpha(Math.max(0f, Math.min(1f, mProgress)));
			child.setVisibility(mProgress > 0f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private int getCornerX() {
		return getWidth() - getPaddingRight() - maxChildWidth() / 2;
	}

	private int getCornerY() {
		return getHeight() - getPaddingBottom() - maxChildHeight() / 2;
	}

	private int maxChildWidth() {
		int max = 0;
		for (int i = 0; i < getChildCount(); i++) {
			max = Math.max(max, getChildAt(i).getMeasuredWidth());
		}
		return max;
	}

	private int maxChildHeight() {
		int max = 0;
		for (int i = 0; i < getChildCount(); i++) {
			max = Math.max(max, getChildAt(i).getMeasuredHeight());
		}
		return max;
	}
}

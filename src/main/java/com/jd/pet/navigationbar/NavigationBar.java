/*
 * Declares what screens may ask of their title bar. NavigationBarImpl implements it, and
 * NavigationBarActivity.getNavigationBar() hands it out.
 */
package com.jd.pet.navigationbar;

import android.graphics.drawable.Drawable;
import android.widget.SpinnerAdapter;

/**
 * The title bar every screen stands on: a primary button on the left, a title (or, in list
 * navigation mode, a drop-down list) in the middle and a secondary button on the right. A
 * button shows an icon or a word; with neither it is hidden. Clicks on the buttons reach
 * {@link NavigationBarImpl.OnNavigationItemClickListener#onNavigationItemClick(NavigationBarItem)}.
 */
public interface NavigationBar {

	/** List mode of {@link #setNavigationMode(int)}: the list set by setListNavigationCallbacks shows (else the title). */
	int NAVIGATION_MODE_LIST = 1;

	/** Back mode of {@link #setNavigationActionMode(int)}: the primary button goes back (finishes the screen). */
	int NAVIGATION_ACTION_MODE_BACK = 1;

	/**
	 * Names the two buttons. Clicks, and the enabled and selected state, address a side through
	 * these values.
	 */
	enum NavigationBarItem {
		PRIMARY_NAVIGATION_ITEM, SECONDARY_NAVIGATION_ITEM
	}

	/**
	 * Receives the position and id of the list entry the drop-down selects, including the initial
	 * one.
	 */
	interface OnNavigationListener {
		void onNavigationItemSelected(int itemPosition, long itemId);
	}

	void setTitle(int resId);

	void setTitle(CharSequence title);

	/** @param resId the icon, 0 for none */
	void setPrimaryNavigationButtonIcon(int resId);

	void setPrimaryNavigationButtonIcon(Drawable icon);

	void setPrimaryNavigationButtonText(int resId);

	/** @param resId the icon, 0 for none */
	void setSecondaryNavigationButtonIcon(int resId);

	void setSecondaryNavigationButtonText(int resId);

	/**
	 * Any mode other than NAVIGATION_ACTION_MODE_BACK only stores the value; the primary button
	 * then just reports clicks.
	 */
	void setNavigationActionMode(int mode);

	/**
	 * Any value other than NAVIGATION_MODE_LIST shows the title.
	 */
	void setNavigationMode(int mode);

	void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener listener);

	void setListNavigationCallbacks(SpinnerAdapter adapter, int selectedPosition, OnNavigationListener listener);

	/**
	 * Affects both the icon form and the word form of that side.
	 */
	void setNavigationItemEnable(NavigationBarItem item, boolean enable);

	void setNavigationItemSelected(NavigationBarItem item, boolean selected);

	/**
	 * Reports the state last set through setNavigationItemSelected.
	 */
	boolean isNavigationItemSelected(NavigationBarItem item);

	void setBackgroundDrawable(Drawable background);
}

/*
 * Drives the views of an inflated bar. The constructor finds the title, the drop-down and the four
 * buttons by id, keeps the layout's primary word for back mode, and registers itself for clicks
 * and list selection. The icon and text setters go through setIcon and setText, which decide which
 * of a side's two buttons is visible. Clicks are mapped to a NavigationBarItem and passed to the
 * listener given at construction; list selections go to the listener set along with the adapter.
 */
package com.jd.pet.navigationbar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jd.pet.R;

/**
 * The bar of layout navigation_bar: each side has an icon button and a word button, of which at
 * most one shows; enabling and selecting an item applies to both, so the state outlives a change
 * of icon or word.
 */
public class NavigationBarImpl implements NavigationBar, View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Receives every button click, already mapped to a side.
	 */
	public interface OnNavigationItemClickListener {
		void onNavigationItemClick(NavigationBar.NavigationBarItem item);
	}

	private final View mBar;
	private final TextView mTitle;
	private final Spinner mList;
	private final ImageButton mPrimaryIcon;
	private final Button mPrimaryText;
	private final ImageButton mSecondaryIcon;
	private final Button mSecondaryText;
	/** The word the layout gives the primary word button: shown in back mode. */
	private final CharSequence mBackText;
	private final OnNavigationItemClickListener mListener;
	/**
	 * Null until setListNavigationCallbacks is called; selections that arrive before then are
	 * dropped.
	 */
	private OnNavigationListener mNavigationListener;
	/**
	 * Starts at 0, which is not back mode.
	 */
	private int mNavigationActionMode;

	public NavigationBarImpl(View bar, OnNavigationItemClickListener listener) {
		mBar = bar;
		mListener = listener;
		mTitle = (TextView) bar.findViewById(R.id.navigation_title);
		mList = (Spinner) bar.findViewById(R.id.navigation_list);
		mPrimaryIcon = (ImageButton) bar.findViewById(R.id.navigation_primary_icon);
		mPrimaryText = (Button) bar.findViewById(R.id.navigation_primary_text);
		mSecondaryIcon = (ImageButton) bar.findViewById(R.id.navigation_secondary_icon);
		mSecondaryText = (Button) bar.findViewById(R.id.navigation_secondary_text);
		// Read before any setText call, so it holds the layout's word, not one set later.
		mBackText = mPrimaryText.getText();
		mPrimaryIcon.setOnClickListener(this);
		mPrimaryText.setOnClickListener(this);
		mSecondaryIcon.setOnClickListener(this);
		mSecondaryText.setOnClickListener(this);
		mList.setOnItemSelectedListener(this);
	}

	public int getNavigationActionMode() {
		return mNavigationActionMode;
	}

	@Override
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	@Override
	public void setPrimaryNavigationButtonIcon(int resId) {
		// A resId of 0 means no icon; setIcon then hides both buttons of that side.
		setIcon(mPrimaryIcon, mPrimaryText, resId == 0 ? null : mBar.getResources().getDrawable(resId));
	}

	@Override
	public void setPrimaryNavigationButtonIcon(Drawable icon) {
		setIcon(mPrimaryIcon, mPrimaryText, icon);
	}

	@Override
	public void setPrimaryNavigationButtonText(int resId) {
		// Switches the side to its word button and shows it, even if the word is empty.
		setText(mPrimaryIcon, mPrimaryText, mBar.getResources().getText(resId));
	}

	@Override
	public void setSecondaryNavigationButtonIcon(int resId) {
		setIcon(mSecondaryIcon, mSecondaryText, resId == 0 ? null : mBar.getResources().getDrawable(resId));
	}

	@Override
	public void setSecondaryNavigationButtonText(int resId) {
		setText(mSecondaryIcon, mSecondaryText, mBar.getResources().getText(resId));
	}

	@Override
	public void setNavigationActionMode(int mode) {
		mNavigationActionMode = mode;
		// Back mode replaces whatever icon or word the primary side had with the stored back word.
		// Leaving back mode does not restore the earlier one.
		if (mode == NAVIGATION_ACTION_MODE_BACK) {
			setText(mPrimaryIcon, mPrimaryText, mBackText);
		}
	}

	@Override
	public void setNavigationMode(int mode) {
		boolean list = mode == NAVIGATION_MODE_LIST;
		// The list and the title swap visibility, so exactly one of them shows.
		mList.setVisibility(list ? View.VISIBLE : View.GONE);
		mTitle.setVisibility(list ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener listener) {
		setListNavigationCallbacks(adapter, 0, listener);
	}

	@Override
	public void setListNavigationCallbacks(SpinnerAdapter adapter, int selectedPosition,
			OnNavigationListener listener) {
		// The list reports its selection (the given one first) once it is laid out.
		mNavigationListener = listener;
		// The listener is already in place when the adapter arrives, so the first report goes to
		// it rather than to an earlier listener.
		mList.setAdapter(adapter);
		mList.setSelection(selectedPosition);
	}

	@Override
	public void setNavigationItemEnable(NavigationBarItem item, boolean enable) {
		// Both buttons of a side change together, so the state still holds after setIcon or
		// setText switches which one shows.
		if (item == NavigationBarItem.PRIMARY_NAVIGATION_ITEM) {
			mPrimaryIcon.setEnabled(enable);
			mPrimaryText.setEnabled(enable);
		} else {
			mSecondaryIcon.setEnabled(enable);
			mSecondaryText.setEnabled(enable);
		}
	}

	@Override
	public void setNavigationItemSelected(NavigationBarItem item, boolean selected) {
		if (item == NavigationBarItem.PRIMARY_NAVIGATION_ITEM) {
			mPrimaryIcon.setSelected(selected);
			mPrimaryText.setSelected(selected);
		} else {
			mSecondaryIcon.setSelected(selected);
			mSecondaryText.setSelected(selected);
		}
	}

	@Override
	public boolean isNavigationItemSelected(NavigationBarItem item) {
		// Reads only the icon button. This is enough because setNavigationItemSelected always sets
		// both buttons.
		return item == NavigationBarItem.PRIMARY_NAVIGATION_ITEM ? mPrimaryIcon.isSelected()
				: mSecondaryIcon.isSelected();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable background) {
		mBar.setBackgroundDrawable(background);
	}

	@Override
	public void onClick(View v) {
		// Any view that is not a primary button counts as the secondary item.
		mListener.onNavigationItemClick(v == mPrimaryIcon || v == mPrimaryText
				? NavigationBarItem.PRIMARY_NAVIGATION_ITEM : NavigationBarItem.SECONDARY_NAVIGATION_ITEM);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Skips reports that arrive before a listener is set.
		if (mNavigationListener != null) {
			mNavigationListener.onNavigationItemSelected(position, id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Always hides the word button. A null drawable hides the icon as well, which leaves the side
	 * empty.
	 */
	private static void setIcon(ImageButton icon, Button text, Drawable drawable) {
		icon.setImageDrawable(drawable);
		icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		text.setVisibility(View.GONE);
	}

	/**
	 * Always shows the word button and hides the icon, whatever the word.
	 */
	private static void setText(ImageButton icon, Button text, CharSequence word) {
		text.setText(word);
		text.setVisibility(View.VISIBLE);
		icon.setVisibility(View.GONE);
	}
}

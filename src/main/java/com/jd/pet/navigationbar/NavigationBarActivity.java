/*
 * Builds the bar and its frame lazily, on first need, through either setContentView or an earlier
 * getNavigationBar call. It keeps them for the activity's life. Subclasses override
 * onNavigationItemClick, and they can change the bar before or after setting content.
 */
package com.jd.pet.navigationbar;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.pet.R;

/**
 * An activity whose content stands under a {@link NavigationBar}: setContentView puts the
 * activity's layout into the content area of layout navigation_bar (root my_content_view), and
 * the bar's buttons reach {@link #onNavigationItemClick(NavigationBar.NavigationBarItem)}. In back
 * mode ({@link NavigationBar#NAVIGATION_ACTION_MODE_BACK}) the primary button also finishes the activity once the click
 * has been handled, unless the handler finished it already.
 */
public class NavigationBarActivity extends FragmentActivity implements
		NavigationBarImpl.OnNavigationItemClickListener {

	private View mFrame;
	private ViewGroup mContent;
	private NavigationBarImpl mNavigationBar;

	public NavigationBar getNavigationBar() {
		if (mNavigationBar == null) {
			// Inflated with no parent; setContentView later attaches the frame as the whole
			// content.
			mFrame = getLayoutInflater().inflate(R.layout.navigation_bar, null);
			mContent = (ViewGroup) mFrame.findViewById(R.id.navigation_content);
			mNavigationBar = new NavigationBarImpl(mFrame.findViewById(R.id.navigation_bar),
					new NavigationBarImpl.OnNavigationItemClickListener() {
						@Override
						public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
							NavigationBarActivity.this.onNavigationItemClick(item);
							// Checked only after the subclass handler has run, so that handler may
							// first change the mode or finish the screen.
							if (item == NavigationBar.NavigationBarItem.PRIMARY_NAVIGATION_ITEM
									&& mNavigationBar.getNavigationActionMode() == NavigationBar.NAVIGATION_ACTION_MODE_BACK
									&& !isFinishing()) {
								finish();
							}
						}
					});
			// The bar starts with the activity's own title; a later setTitle call replaces it.
			mNavigationBar.setTitle(getTitle());
		}
		return mNavigationBar;
	}

	@Override
	public void setContentView(int layoutResID) {
		getNavigationBar();
		// Clearing first lets setContentView be called again to swap layouts instead of stacking
		// them.
		mContent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mContent);
		super.setContentView(mFrame);
	}

	/** Called when a button of the bar is clicked; subclasses handle the items they show. */
	@Override
	public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
	}
}

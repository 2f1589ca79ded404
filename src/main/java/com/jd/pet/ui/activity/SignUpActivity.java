/*
 * Hosts the two sign-up tabs in a ViewPager with a tab indicator. It turns the success signal,
 * which arrives through showDialog, into a SignUpDialogFragment that is posted to run after the
 * current callback.
 */
package com.jd.pet.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.ui.fragment.SignUpByPhoneFragment;
import com.jd.pet.ui.fragment.SignUpByUsernameFragment;
import com.jd.pet.ui.fragment.SignUpDialogFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Sign-up: the tabs of R.array.sign_up_tabs, by phone (SignUpByPhoneFragment) and by username
 * (SignUpByUsernameFragment).
 */
public class SignUpActivity extends BaseActivity {

	/** The dialog SignUpByPhoneFragment asks for (showDialog) once the phone sign-up succeeded. */
	private static final int DIALOG_SIGN_UP_SUCCESS = 1;

	/**
	 * Kept so that onCreateDialog can post onto its message queue.
	 */
	private ViewPager mViewPager;

	public static Intent getIntent(Context context) {
		return new Intent(context, SignUpActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// The array must hold at least two titles, one per page, to match getCount; otherwise
		// getPageTitle throws for the second tab.
		final String[] tabNames = getResources().getStringArray(R.array.sign_up_tabs);
		mViewPager = (ViewPager) findViewById(R.id.signUpViewPager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when no fragment for that position
				// exists yet. Position 0 gets the phone form, and every other position gets the
				// username form.
				return position == 0 ? new SignUpByPhoneFragment() : new SignUpByUsernameFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabNames[position];
			}
		});
		((TabPageIndicator) findViewById(R.id.signUpPageIndicator)).setViewPager(mViewPager);

		NavigationBar navigationBar = getNavigationBar();
		navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
		navigationBar.setTitle(R.string.navigation_sign_up);
	}

	/**
	 * The sign-up success dialog is a SignUpDialogFragment rather than a managed dialog. It is
	 * shown once the fragment's onLoadFinished has returned, where fragment transactions are
	 * refused.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (DIALOG_SIGN_UP_SUCCESS == id) {
			// Posting to the pager's queue defers the show to a later message on the main thread.
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					new SignUpDialogFragment().show(getSupportFragmentManager());
				}
			});
			// Returning null means Activity creates no managed dialog for this id, so only the
			// fragment appears.
			return null;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * showDialog reaches this one; BaseActivity's calls Activity's onCreateDialog(int) directly,
	 * so the id is routed to the override above here.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Other ids still go to Activity's default handling, along with their arguments.
		return DIALOG_SIGN_UP_SUCCESS == id ? onCreateDialog(id) : super.onCreateDialog(id, args);
	}
}

/*
 * Supplies a two-page tab pager for account binding: page 0 builds AccountBindJDFragment and page
 * 1 builds AccountBindPhoneFragment. Tab titles come from the account_bind_tabs string array,
 * which the constructor reads once.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jd.pet.R;
import com.jd.pet.ui.fragment.AccountBindJDFragment;
import com.jd.pet.ui.fragment.AccountBindPhoneFragment;

public class AccountBindAdapter extends FragmentPagerAdapter
{
	private Context mContext;
	private String[] mTabNames;

	public AccountBindAdapter(FragmentManager fm, Context context)
	{
		super(fm);
		mContext = context;
		mTabNames = context.getResources().getStringArray(R.array.account_bind_tabs);
	}

	@Override
	public Fragment getItem(int position)
	{
		String fragmentName;
		// Any position other than 1 falls back to the JD fragment. Fragment.instantiate builds a
		// new instance by class name each time the pager asks for a page.
		switch (position)
		{
			case 0:
				fragmentName = AccountBindJDFragment.class.getName();
				break;

			case 1:
				fragmentName = AccountBindPhoneFragment.class.getName();
				break;

			default:
				fragmentName = AccountBindJDFragment.class.getName();
				break;
		}
		return Fragment.instantiate(mContext, fragmentName);
	}

	@Override
	public int getCount()
	{
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// The array is indexed directly, so it must hold at least getCount() entries.
		return mTabNames[position];
	}
}

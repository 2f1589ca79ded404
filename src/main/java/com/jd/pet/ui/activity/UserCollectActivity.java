/*
 * Hosts the collection list fragment in R.id.container and passes navigation bar clicks on to it.
 * The fragment is looked up by tag first, so a restored instance is reused rather than added
 * again.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.ui.fragment.UserCollectFragment;

public class UserCollectActivity extends BaseActivity {

	/**
	 * Holds either the restored or the newly added fragment; onNavigationItemClick relies on
	 * onCreate having set it.
	 */
	private Fragment mFragemt;


    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, UserCollectActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_release);
        // Added under the tag "UserCollectFragment" unless restored with the activity. This screen
        // shares its layout with the release screen.
        mFragemt = getSupportFragmentManager().findFragmentByTag("UserCollectFragment");
        if (mFragemt == null) {
            mFragemt = UserCollectFragment.getFragment(this, "");
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, mFragemt, "UserCollectFragment")
                    .commit();
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        super.onNavigationItemClick(item);
        // The base class handles the click first; the fragment gets it only when it implements the
        // listener.
        if (mFragemt instanceof NavigationBarImpl.OnNavigationItemClickListener) {
            ((NavigationBarImpl.OnNavigationItemClickListener) mFragemt).onNavigationItemClick(item);
        }
    }
}

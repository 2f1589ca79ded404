/*
 * Shows another user's nest by hosting NestFragment2 in R.id.container. Callers build the intent
 * with the static getIntent, which passes the user string, user id and pet id as extras. The
 * fragment is created from those extras once the layout is set, and navigation bar clicks are
 * forwarded to it.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.ui.fragment.NestFragment2;

/**
 * 别人的巢
 */
public class VisitNestActivity extends BaseActivity {
    /**
     * Extra keys shared by getIntent and onContentChanged; both must use the same names.
     */
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_PET_ID = "petId";
    private static final String EXTRA_USER = "User";

    private Fragment mNestFragment;


    /**
     * An overload with arguments; the no-argument getIntent() called in onContentChanged returns
     * the activity's own incoming intent.
     */
    public static Intent getIntent(Context context, String user, long userId, long petId) {
        Intent intent = new Intent(context, VisitNestActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_PET_ID, petId);
        intent.putExtra(EXTRA_USER, user);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_nest);
    }

    @Override
    public void onContentChanged() {
        // Called from setContentView in onCreate, so the fragment is set up before onCreate
        // returns.
        super.onContentChanged();
        getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        Intent intent = getIntent();
        // After a restore the manager already holds the "Nest" fragment, so no second one is
        // added and the restored one is kept.
        mNestFragment = getSupportFragmentManager().findFragmentByTag("Nest");
        if (mNestFragment == null) {
            // A missing id extra reads as 0, and a missing user extra reads as null.
            mNestFragment = NestFragment2.getFragment(this, intent.getStringExtra(EXTRA_USER), intent.getLongExtra(EXTRA_USER_ID, 0), intent.getLongExtra(EXTRA_PET_ID, 0));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, mNestFragment, "Nest")
                    .commit();
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        super.onNavigationItemClick(item);
        // mNestFragment is the added or the restored fragment.
        if (mNestFragment instanceof NavigationBarImpl.OnNavigationItemClickListener) {
            ((NavigationBarImpl.OnNavigationItemClickListener) mNestFragment).onNavigationItemClick(item);
        }
    }
}

/*
 * Shows two follow lists as tabs: the users this account follows and the users following it. Each
 * list lives in its own container, and the tab images toggle which container is visible. The
 * static type records the selected tab, 1 for following and 2 for followers. Returning from
 * another activity applies the visibility again for the current tab, and the primary navigation
 * item closes the screen.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.ui.fragment.UserBeFollowFragment;
import com.jd.pet.ui.fragment.UserFollowFragment;

/**
 * 关注动态
 */
public class UserFollowActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private ImageView userFollow, userBeFollow;
    private FrameLayout followContainer, followBeContainer;
    /**
     * Selected tab: 1 for following, 2 for followers. Being static, it is shared by every instance
     * of this activity.
     */
    private static int type = 0;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, UserFollowActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // Runs after setContentView, which has already applied the navigation bar settings through
        // onContentChanged.
        bindDataAndEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any value other than 1 shows the followers tab.
        if (type == 1) {
            setFollowFragment();
        } else {
            setBeFollowFragment();
        }
    }

    private void bindDataAndEvent() {
        followContainer = (FrameLayout) findViewById(R.id.follow_container);
        followBeContainer = (FrameLayout) findViewById(R.id.follow_be_container);
        // These new instances are used only when no fragment is restored under the tag checked
        // below.
        Fragment followFragment = UserFollowFragment.getFragment(this);
        Fragment beFollowFragment = UserBeFollowFragment.getFragment(this);

        // Both fragments are added once, into separate containers, and kept when restored. Tabs
        // switch only by visibility, so each fragment keeps its own state.
        if (getSupportFragmentManager().findFragmentByTag("UserFollowFragment") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.follow_container, followFragment, "UserFollowFragment")
                    .commit();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.follow_be_container, beFollowFragment, "UserBeFollowFragment")
                    .commit();
        }

        // Marks the following tab as selected without touching the views, so the first look comes
        // from the layout.
        type = 1;
        userFollow = (ImageView) findViewById(R.id.user_follow);
        userFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing.
                if(type!=1){
                    setFollowFragment();
                    type = 1;
                }
            }
        });

        userBeFollow = (ImageView) findViewById(R.id.user_be_follow);
        userBeFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type != 2){
                    setBeFollowFragment();
                    type = 2;
                }
            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getNavigationBar().setPrimaryNavigationButtonIcon(R.drawable.account_btn_account_normal);
        getNavigationBar().setTitle(R.string.label_account_follow);
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        // Only the primary item acts, closing the screen; other items are ignored.
        switch (item) {
            case PRIMARY_NAVIGATION_ITEM:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }

    private void setFollowFragment() {
        // Swaps both tab images and shows only the following container; the fragment in the hidden
        // container is kept.
        userFollow.setBackgroundResource(R.drawable.account_tab_follow_focused);
        userBeFollow.setBackgroundResource(R.drawable.account_tab_befollowed_normal);
        followContainer.setVisibility(View.VISIBLE);
        followBeContainer.setVisibility(View.GONE);
    }

    private void setBeFollowFragment() {
        // Mirror of setFollowFragment for the followers tab.
        userFollow.setBackgroundResource(R.drawable.account_tab_follow_normal);
        userBeFollow.setBackgroundResource(R.drawable.account_tab_befollowed_focused);
        followContainer.setVisibility(View.GONE);
        followBeContainer.setVisibility(View.VISIBLE);
    }
}

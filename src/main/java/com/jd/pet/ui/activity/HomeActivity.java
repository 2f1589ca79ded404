/*
 * Main screen, built from a slide menu whose account panel takes part of the screen width, a radio
 * tab bar that swaps among four fragments, and a menu icon with a notification badge layer.
 * onCreate sizes the panel and restarts a loader that fetches version info; when the result says
 * the app is not the latest, an update dialog is shown. onContentChanged opens the guide on first
 * run, sets up the menu, tab bar and badge, and shows the plaza tab. Navigation clicks other than
 * the menu button are passed on to the shown fragment when it implements the listener.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.slidemenu.SlideMenu;
import com.jd.pet.R;
import com.jd.pet.fetch.VersionControlFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.VersionParser;
import com.jd.pet.result.VersionInfoResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.fragment.BoxFragment;
import com.jd.pet.ui.fragment.MarketFragment;
import com.jd.pet.ui.fragment.NestFragment2;
import com.jd.pet.ui.fragment.PlazaFragment;
import com.jd.pet.ui.fragment.UpdateDialogFragment;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The loader callbacks are an anonymous field object, and they use this to build the loader
     * and the parser.
     */
    private Context mContext;
    private LayerDrawable mMenu;
    private Fragment mLastFragment;
    private Drawable mNotification;
    private SlideMenu mSlideMenu;
    private FrameLayout accountFragment;

    private VersionControlFetch mVersionFetch;

    /**
     * Only R.id.version gets a loader; any other id returns null.
     */
    private LoaderManager.LoaderCallbacks<VersionInfoResult> versionLoaderCallBack = new LoaderManager.LoaderCallbacks<VersionInfoResult>() {
        @Override
        public Loader<VersionInfoResult> onCreateLoader(int id, Bundle args) {
            RemoteAsyncTaskLoader<VersionInfoResult> loader = null;
            switch (id) {
                case R.id.version:
                    loader = new RemoteAsyncTaskLoader<VersionInfoResult>(mContext, mVersionFetch, new VersionParser(mContext));
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<VersionInfoResult> loader, VersionInfoResult result) {

            // A null result is reported as a connection error, and a result with success false is
            // ignored without any message.
            if (null == result) {
                showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
            } else if (result.success) {
                // The update dialog is shown only when the server marks the installed version as
                // not the latest.
                if (result.isLatest == false) {
                    UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
                    dialogFragment.show(getSupportFragmentManager(), result);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<VersionInfoResult> loader) {

        }
    };

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // onCreateLoader may run from restartLoader below, so mContext and mVersionFetch must both
        // be set before that call.
        mContext = this;

        mVersionFetch = new VersionControlFetch(this);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int w = mDisplayMetrics.widthPixels;
        float density = mDisplayMetrics.density;
        // Example: 1080 px wide at density 3 gives 360 dp, and 360 × 0.83 × 3 = 896.4, which
        // truncates to 896 px for the account panel.
        int wDp = (int) (w / density);
        w = (int) (wDp * 0.83 * density);

        accountFragment = (FrameLayout) findViewById(R.id.account_fragment);
        // The cast assumes the panel's parent is the SlideMenu, whose own LayoutParams type the
        // panel carries.
        SlideMenu.LayoutParams params = (SlideMenu.LayoutParams) accountFragment.getLayoutParams();
        params.width = w;
        accountFragment.setLayoutParams(params);

        // restartLoader rather than initLoader, so the version check runs again each time onCreate
        // runs instead of reusing a result already loaded.
        getSupportLoaderManager().restartLoader(R.id.version, null, versionLoaderCallBack);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Session session = Session.instance(this);
        // Shows the guide once; the flag is cleared and saved at once so later launches skip it.
        if (session.isFirstRun) {
            startActivity(new Intent(this, GuideActivity.class));
            session.isFirstRun = false;
            session.save();
        }

        // mNotification is one layer inside the menu icon, and setHasNotification shows or hides
        // it through its alpha.
        mMenu = (LayerDrawable) getResources().getDrawable(R.drawable.ic_menu_with_notification);
        mNotification = mMenu.findDrawableByLayerId(R.id.notification);
        getNavigationBar().setPrimaryNavigationButtonIcon(mMenu);

        mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
        mSlideMenu.setSlideMode(1);
        // The edge area is 20 dp converted to pixels, for example 60 px at density 3.
        mSlideMenu
                .setEdgetSlideWidth((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                                .getDisplayMetrics()));
        mSlideMenu.setEdgeSlideEnable(true);

        RadioGroup tab = (RadioGroup) findViewById(R.id.tab);
        tab.setOnCheckedChangeListener(this);
        // Called directly with a null group to show the plaza fragment at start; onCheckedChanged
        // never reads the group.
        onCheckedChanged(null, R.id.plaza);

        // The badge starts hidden. This call must stay after mNotification is assigned above.
        setHasNotification(false);
    }

    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        switch (item) {
            case PRIMARY_NAVIGATION_ITEM: {
                mSlideMenu.open(false, true);
                break;
            }

            default: {
                // mLastFragment is the fragment currently shown, so it receives every navigation
                // item except the menu button.
                if (mLastFragment != null) {
                    if (mLastFragment instanceof NavigationBarImpl.OnNavigationItemClickListener) {
                        ((NavigationBarImpl.OnNavigationItemClickListener) mLastFragment)
                                .onNavigationItemClick(item);
                    }
                }
            }
        }
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String className;
        // Any unknown id falls through to the plaza fragment.
        switch (checkedId) {
            case R.id.nest: {
                className = NestFragment2.class.getName();
                break;
            }

            case R.id.box: {
                className = BoxFragment.class.getName();
                break;
            }

            case R.id.market: {
                className = MarketFragment.class.getName();
                break;
            }

            case R.id.plaza:
            default: {
                className = PlazaFragment.class.getName();
                break;
            }
        }

        // Fragments are tagged with their class name, so each tab's fragment is created once and
        // then found again by that tag.
        Fragment currentFragment = getSupportFragmentManager()
                .findFragmentByTag(className);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        // Detaching keeps the fragment in the manager, so switching back reattaches the same
        // instance instead of creating a new one.
        if (mLastFragment != null) {
            transaction.detach(mLastFragment);
        }

        if (currentFragment != null) {
            transaction.attach(currentFragment);
        } else {
            currentFragment = Fragment.instantiate(this, className);
            transaction.add(R.id.container, currentFragment, className);
        }

        transaction.commit();
        // Remembered for detaching on the next switch and for passing on navigation clicks.
        mLastFragment = currentFragment;
    }

    public void setHasNotification(boolean hasNotification) {
        // 255 draws the badge layer fully opaque and 0 makes it invisible, while the layer stays
        // in the drawable either way.
        mNotification.setAlpha(hasNotification ? 255 : 0);
    }

}

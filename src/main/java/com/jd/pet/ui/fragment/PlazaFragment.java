/*
 * Drives the status list screen: it puts the navigation bar in list mode, and when a different
 * kind of status is chosen it switches the fetch's type and reloads. It also shows a sector menu
 * for posting photos, questions or adoptions. Posting needs a signed-in session, otherwise the
 * sign-in screen opens; a successful post, and every sign-in or sign-out broadcast, reloads the
 * list. Whether the menu is showing is kept in mIsMenuVisible so that a recreated view shows it
 * the same way. Fetching and reloading are inherited, with the session token put on the fetch
 * before each refresh.
 */
package com.jd.pet.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renribex.widget.SectorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.fetch.StatusListFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarActivity;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AddAdoptActivity;
import com.jd.pet.ui.activity.AddPhotoAndQuestionActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.adapter.NavigationListAdapter;

public class PlazaFragment extends StatusFragment implements NavigationBar.OnNavigationListener,
         View.OnClickListener, SectorView.OnSectorClickListener, NavigationBarImpl.OnNavigationItemClickListener,
        SectorView.OnSectorStateChangeListener {

    /**
     * Shared by all three posting screens, so onActivityResult reloads after any of them returns
     * RESULT_OK.
     */
    private final static int REQUEST_CODE_ADD_STATUS = 1;

    private StatusListFetch mPlazaListFetch;

    /**
     * Position of the navigation item in use; starts at 0 and is handed back to the navigation bar
     * when it is set up, so a rebuilt bar shows the same item.
     */
    private int mCurrentSelectedMenu;

    private ImageButton mMenuToggle;

    private SectorView mMenu;

    /**
     * Kept as a field so it outlives the views and can be applied to new ones in onViewCreated.
     */
    private boolean mIsMenuVisible;

    /**
     * A sign-in or sign-out changes what the list shows for the session, so the list is reloaded
     * on either.
     */
    private BroadcastReceiver mSignInSignOutBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver stays registered for the whole life of the fragment, including while its
        // view is destroyed, until onDestroy removes it.
        super.onCreate(savedInstanceState);
        //注册登录登出广播接收器
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSignInSignOutBroadcastReceiver, Broadcasts.FILTER_SIGN_IN_SIGN_OUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销登录登出广播接收器
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSignInSignOutBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plaza, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置菜单按钮点击监听器
        mMenuToggle = (ImageButton) view.findViewById(R.id.menu);
        mMenuToggle.setOnClickListener(this);
        mMenu = (SectorView) view.findViewById(R.id.sector);
        mMenu.setOnSectorClickListener(this);
        mMenu.setOnSectorStateChangeListener(this);
        // A menu that was hidden becomes GONE and takes no space; the toggle's selected state
        // mirrors it.
        mMenu.setVisibility(mIsMenuVisible ? View.VISIBLE : View.GONE);
        mMenuToggle.setSelected(mIsMenuVisible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置导航信息
        NavigationBarActivity activity = mActivity;
        NavigationBar navigationBar = activity.getNavigationBar();
        //设置为列表导航
        navigationBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        //设置列表导航内容
        navigationBar.setListNavigationCallbacks(new NavigationListAdapter(activity, R.array.plaza_navigation),
                mCurrentSelectedMenu, this);
        //设置二级导航图标为搜索图标
        navigationBar.setSecondaryNavigationButtonIcon(R.drawable.ic_search_selector);
    }

    @Override
    public void onNavigationItemSelected(int itemPosition, long itemId) {

        // Reselecting the current item does nothing. Item ids 0 to 3 map to the all, photo, adopt
        // and question lists, and any other id keeps the all list.
        if (itemPosition != mCurrentSelectedMenu) {
            mCurrentSelectedMenu = itemPosition;
            int type = StatusListFetch.TYPE_ALL;

            // 导航项与列表类型的对应关系
            if (itemId == 0l) {
                type = StatusListFetch.TYPE_ALL;
            } else if (itemId == 1l) {
                type = StatusListFetch.TYPE_PHOTO;
            } else if (itemId == 2l) {
                type = StatusListFetch.TYPE_ADOPT;
            } else if (itemId == 3l) {
                type = StatusListFetch.TYPE_QA;
            }

            ((StatusListFetch) getFetch()).type = type;
            reload();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        //设置Fetch需要校验的token
        getFetch().token = Session.instance(mActivity).token;
        // The token is set on every refresh, so a sign-in since the last refresh is picked up.
        super.onRefresh(refreshView);
    }

    @Override
    public void onClick(View v) {
        //设置隐藏或显示菜单
        mMenu.setVisibility(View.VISIBLE);
        // The menu is made visible before it is toggled either way; a collapse is later hidden
        // again through onSectorStateChange.
        mMenuToggle.setSelected(!mMenuToggle.isSelected());
        mMenu.toggle(!mMenu.isExpanded());
        // The toggle's selected state is what gets saved as the menu's visibility.
        mIsMenuVisible = mMenuToggle.isSelected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //发表说说成功后，刷新列表
        switch (requestCode) {
            case REQUEST_CODE_ADD_STATUS:
                if (Activity.RESULT_OK == resultCode) {
                    reload();
                }
                break;
        }
    }

    @Override
    public boolean onSectorClick(View v) {
        //菜单点击事件
        //若为登录状态，则跳转到发表照片、问题或领养界面
        // 若为非登录状态，则跳转到登录界面
        if (!Session.instance(mActivity).isSignIn()) {
            // Sign-in opens without a request code, so coming back from it does not pass through
            // onActivityResult; the sign-in broadcast reloads the list instead.
            startActivity(SignInActivity.getIntent(mActivity));
        } else {
            switch (v.getId()) {
                case R.id.photo:
                    // The photo and question sectors open the same screen, told apart only by the
                    // boolean: true for photo, false for question.
                    startActivityForResult(AddPhotoAndQuestionActivity.getIntent(mActivity,true), REQUEST_CODE_ADD_STATUS);
                    break;
                case R.id.question:
                    startActivityForResult(AddPhotoAndQuestionActivity.getIntent(mActivity,false), REQUEST_CODE_ADD_STATUS);
                    break;
                case R.id.adopt:
                    startActivityForResult(AddAdoptActivity.getIntent(mActivity, null), REQUEST_CODE_ADD_STATUS);
                    break;
            }
        }
        // Returns true for every sector, signed in or not.
        return true;
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        //点击二级导航的事件
        if (item == NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM) {
            // A new search dialog is made for each tap of the secondary navigation button.
            SearchChooseDialogFragment fragment = new SearchChooseDialogFragment();
            fragment.show(getFragmentManager(), "search");
        }
    }

    @Override
    public void onSectorStateChange(boolean isExpand) {
        //菜单状态变化事件
        mMenu.setVisibility(isExpand ? View.VISIBLE : View.INVISIBLE);
        // A collapsed menu becomes INVISIBLE and keeps its layout space, unlike the GONE used in
        // onViewCreated.
        mMenuToggle.setSelected(isExpand);
    }

}

/*
 * Shows a two-page market screen in which a ViewPager, whose pages come from MarketAdapter, is
 * kept in step with a two-button RadioGroup, and puts a shopping-cart button on the host
 * activity's navigation bar. Checking a tab moves the pager, and selecting a page checks the radio
 * child at the same index, so the order of the group's children must match the page order. A cart
 * click runs through onNavigationItemClick to toShopCart, which opens sign-in, opens a bind
 * dialog, or starts an MGwThread lookup whose answer arrives on shopCartHandler. The views are
 * looked up in onActivityCreated, after onCreateView has inflated the layout.
 */
package com.jd.pet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarActivity;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.MarketDetailActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.adapter.MarketAdapter;
import com.jd.pet.utils.MGwThread;

public class MarketFragment extends BaseFragment implements
        NavigationBarImpl.OnNavigationItemClickListener {

    private MarketAdapter mMarketAdapter;
    private ViewPager mViewPager;
    private NavigationBar navigationBar;
    private RadioGroup marketTab;
    private RadioButton active;
    private RadioButton product;
    private Session session;
    
    /**
     * Values of msg.what that shopCartHandler acts on; a message with any other value is ignored.
     */
    private final static int SHOPCART_ERROR = 0;
    private final static int SHOPCART_MESSAGE = 1;

    /**
     * Each case moves the pager to the matching page and leaves only the other tab button
     * clickable.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            case R.id.active:
                MarketFragment.this.mViewPager.setCurrentItem(0);
                active.setClickable(false);
                product.setClickable(true);
                break;
            case R.id.product:
                MarketFragment.this.mViewPager.setCurrentItem(1);
                active.setClickable(true);
                product.setClickable(false);
                break;
            }

        }
    };
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Uses the page index as the RadioGroup child index. Checking that button fires
        // onCheckedChanged, which sets the pager to the page it already shows.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) marketTab.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be a NavigationBarActivity, or this throws
        // ClassCastException.
        navigationBar = ((NavigationBarActivity) getActivity())
                .getNavigationBar();
        navigationBar.setNavigationMode(0);
        navigationBar.setTitle(R.string.label_market);
        navigationBar
                .setSecondaryNavigationButtonIcon(R.drawable.market_shopcart_selector);
        bindEvent();
        if (mIsCreated) {
        }
    }

    private void bindEvent() {
        marketTab = (RadioGroup) getView().findViewById(R.id.marketTab);
        active = (RadioButton) getView().findViewById(R.id.active);
        product = (RadioButton) getView().findViewById(R.id.product);

        session = Session.instance(getActivity());

        mViewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        // The adapter is built once and kept in the field, so a recreated view gets the same
        // adapter; it uses the child fragment manager, so its pages belong to this fragment.
        if (mMarketAdapter == null)
            mMarketAdapter = new MarketAdapter(getChildFragmentManager(),
                    getActivity());
        mViewPager.setAdapter(mMarketAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        marketTab.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        // Only the secondary button, the cart icon, triggers an action; other items are ignored.
        switch (item) {
        case SECONDARY_NAVIGATION_ITEM:
            toShopCart();
            break;
        default:
            break;
        }
    }

    // Opens the shopping cart: sign-in if not logged in, bind dialog if the
    // account is not bound, otherwise fetches the cart URL in the background.
    private void toShopCart() {
        // The pressed icon is set first and is replaced by the normal icon at the end of this
        // method, whichever branch runs.
        navigationBar
                .setSecondaryNavigationButtonIcon(R.drawable.market_shopcart_press);
        Intent intent = new Intent();
        AccountDetailResult account = Session.instance(getActivity()).accountDetail;
        // A missing or empty token, or no account detail in the session, means the user is not
        // signed in.
        if (session.token == null || session.token.equals("")
                || account==null) {
            intent.setClass(getActivity(), SignInActivity.class);
            startActivity(intent);
        } else if (Session.instance(getActivity()).cookie == null
                || Session.instance(getActivity()).cookie.equals("")
                || account.loginName == null
                || account.loginName
                        .equalsIgnoreCase("")) {
            // Signed in but without a cookie or login name, the account is taken as unbound, so
            // the user is asked to bind it instead.
            BindConfirmDialogFragment newFragment = new BindConfirmDialogFragment();
            newFragment.show(getFragmentManager(), "bind");
        } else {
            ((BaseActivity)getActivity()).showLoadingIndicator();
            MGwThread mGwThread = new MGwThread(getActivity(), shopCartHandler);
            mGwThread.gw();
        }
        navigationBar.setSecondaryNavigationButtonIcon(R.drawable.market_shopcart);
    }
    
    /**
     * The no-argument Handler attaches to the looper of the thread that constructs the fragment,
     * so handleMessage runs there.
     */
    private Handler shopCartHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The fragment may have left its activity while the lookup ran; then there is no
            // screen to go on from.
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent();
            switch (msg.what) {
                case SHOPCART_ERROR:
                    ((BaseActivity)getActivity()).hideLoadingIndicator();
                    intent.setClass(getActivity(), SignInActivity.class);
                    startActivity(intent);
                    break;
                case SHOPCART_MESSAGE:
                    // msg.obj is expected to be a String; a null or empty value is treated like an
                    // error and sends the user to sign-in.
                    String goUrl = (String)msg.obj;
                    if(goUrl==null || goUrl.equals("")){
                        ((BaseActivity)getActivity()).hideLoadingIndicator();
                        intent.setClass(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    }else{
                        ((BaseActivity)getActivity()).hideLoadingIndicator();
                        intent.setClass(getActivity(), MarketDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // MarketDetailActivity gets a fixed cart page address under "detailUrl"
                        // and the fetched address under "goToUrl".
                        bundle.putString("detailUrl", "http://m.shop.example/cart/cart.action?v=1");
                        bundle.putString("goToUrl", goUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

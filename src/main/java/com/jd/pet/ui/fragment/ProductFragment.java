/*
 * Lists products in a pull-to-refresh list and opens a product's detail screen after checking the
 * session. Products are loaded through a loader with id 5 whose fetch is created once; each
 * finished load replaces the list contents with started and not-yet-started products sorted by end
 * time. A click leads to sign-in when there is no token or account detail, and asks to bind when
 * the cookie or login name is missing. Otherwise it starts a background lookup whose reply arrives
 * on productHandler, which opens the detail screen with the returned address or falls back to
 * sign-in. The root view is kept across view recreation.
 */
package com.jd.pet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.pet.R;
import com.jd.pet.database.model.Product;
import com.jd.pet.fetch.ProductFetch;
import com.jd.pet.parser.ProductParser;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.result.ProductResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.MarketDetailActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.adapter.ProductAdapter;
import com.jd.pet.utils.MGwThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 商品页
 */
public class ProductFragment extends android.support.v4.app.ListFragment {
    /**
     * productHandler switches on these two values of Message.what.
     */
    private static final int PRODUCT_ERROR = 0;
    private static final int PRODUCT_MESSAGE = 1;
    /**
     * Inflated once and returned by later onCreateView calls, so the list and its adapter survive
     * a rebuilt view.
     */
    private View mRoot;

    private PullToRefreshListView mPullToRefreshListView;
    private ProductAdapter adapter = null;
    private ProductFetch mProductFetch;

    private ListView mListView;
    /**
     * Shared by reference with the adapter; loads clear and refill it in place instead of
     * replacing it, so notifyDataSetChanged is enough to show new content.
     */
    private List<Product> productList;
    /**
     * Index into productList of the last clicked row, read later by productHandler.
     */
    private int chose;
    private Session session;

    /**
     * 加载商品信息
     */
    private LoaderManager.LoaderCallbacks<ProductResult> mProductCallBack = new LoaderManager.LoaderCallbacks<ProductResult>() {

        @Override
        public void onLoaderReset(Loader<ProductResult> loader) {
        }

        @Override
        public void onLoadFinished(Loader<ProductResult> loader, ProductResult result) {
            // The loader is destroyed once its result is used, so it is not delivered again; each
            // refresh makes a new one with restartLoader.
            getLoaderManager().destroyLoader(loader.getId());
            // The refresh ends whatever the result, so a failed pull does not keep spinning.
            mPullToRefreshListView.onRefreshComplete();
            if (result != null) {
                if (result.success) {
                    // Products already started are added before those not yet started (empty or
                    // null halves are skipped), then all are sorted by end time, soonest first.
                    productList.clear();
                    if(result != null
                            && result.startProductList != null
                            && result.startProductList.size() > 0){
                        productList.addAll(result.startProductList);
                    }
                    if(result != null
                            && result.noStartProductList != null
                            && result.noStartProductList.size() > 0) {
                        productList.addAll(result.noStartProductList);
                    }

                    Collections.sort(productList, new Comparator<Product>() {
                        @Override
                        public int compare(Product o1, Product o2) {
                            return o1.getPromotionsEndTime().compareTo(o2.getPromotionsEndTime());
                        }
                    });

                    // The adapter holds this same list object, so a notify redraws the new order.
                    adapter.notifyDataSetChanged();

                } else {
                    ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, result.errorMessage);
                }
            }
        }

        @Override
        public Loader<ProductResult> onCreateLoader(int id, Bundle args) {
            // Only id 5 yields a loader; any other id returns null.
            Loader<ProductResult> loader = null;
            switch (id) {
                case 5:
                    // Each load reuses the single mProductFetch made in bindDataAndEvent.
                    loader = new RemoteAsyncTaskLoader<ProductResult>(getActivity(), mProductFetch, new ProductParser(getActivity()));
                    break;
            }
            return loader;
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // The last-updated label shows the time the pull began, not when data arrives.
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            getLoaderManager().restartLoader(5, null, mProductCallBack);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindDataAndEvent();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that already has a parent cannot be added again, which is why onDestroyView
        // detaches the kept root before it is returned here.
        if (mRoot != null) {
            return mRoot;
        }
        View root = inflater.inflate(R.layout.fragment_market_product, container, false);
        mRoot = root;
        // On the first run this list is replaced again in bindDataAndEvent, where the adapter is
        // made around it.
        productList = new ArrayList<Product>();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
    }

    private void bindDataAndEvent() {

        session = Session.instance(getActivity());
        // 加载商品信息
        if (mProductFetch == null) {
            // mProductFetch doubles as a first-run flag: the list view, adapter and first load are
            // set up once, and later runs reuse them through the kept root.
            mProductFetch = new ProductFetch(getActivity());
            mPullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_product);
            mListView = mPullToRefreshListView.getRefreshableView();
            getLoaderManager().restartLoader(5, null, mProductCallBack);
            productList = new ArrayList<Product>();
            adapter = new ProductAdapter(getActivity(),productList);
            mListView.setAdapter(adapter);
            // Only pulling from the top is enabled, and each pull reloads the whole list.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshListView.setOnRefreshListener(onRefreshListener);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        Intent intent = new Intent();
        // position is one ahead of the product index, e.g. row 1 maps to productList.get(0).
        chose = position - 1;
        AccountDetailResult accountDetailResult = session.accountDetail;

        //登录跳转
        if (session.token == null || session.token.equals("")
                || accountDetailResult == null) {
            intent.setClass(getActivity(), SignInActivity.class);
            startActivity(intent);
        } else {
            //无cookie或无登录名时，弹出绑定确认框
            if (session.cookie == null ||  session.cookie.equals("")
                    || accountDetailResult.loginName == null ||
                    accountDetailResult.loginName.equalsIgnoreCase("")) {

                // Both a cookie and a login name are needed to go on; without either the bind
                // dialog is shown instead.
                BindConfirmDialogFragment newFragment = new BindConfirmDialogFragment();
                newFragment.show(getFragmentManager(), "bind");
            } else {
                // With no products loaded nothing happens and no loading indicator is shown.
                if (productList != null && productList.size() > 0) {
                    ((BaseActivity) getActivity()).showLoadingIndicator();
                    // The lookup replies through productHandler, which hides the loading indicator
                    // for both expected message values.
                    new MGwThread(getActivity(), productHandler).gw();
                }
            }
        }
    }


    /**
     * Bound to the main looper so it can touch views and start activities whichever thread sends
     * to it.
     */
    private Handler productHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // The fragment may have left its activity while the lookup ran; then there is no
            // screen to go on from.
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent();
            switch (msg.what) {
                case PRODUCT_ERROR:

                    ((BaseActivity) getActivity()).hideLoadingIndicator();
                    //同步失败
                    intent.setClass(getActivity(), SignInActivity.class);
                    startActivity(intent);
                    break;
                case PRODUCT_MESSAGE:

                    // msg.obj carries the address to go on to as a String; null or empty is
                    // handled like an error.
                    String goUrl = (String) msg.obj;

                    if (goUrl != null && !goUrl.equals("")) {

                        ((BaseActivity) getActivity()).hideLoadingIndicator();
                        intent.setClass(getActivity(), MarketDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail address is built from the clicked product's sku id, and the
                        // looked-up address is passed alongside as goToUrl.
                        String skuId = productList.get(chose).getSkuid();
                        bundle.putString("detailUrl", String.format("http://m.shop.example/product/%s.html?resourceType=app_store&resourceValue=pet_app", skuId));
                        bundle.putString("goToUrl", goUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ((BaseActivity) getActivity()).hideLoadingIndicator();
                        //同步失败
                        intent.setClass(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

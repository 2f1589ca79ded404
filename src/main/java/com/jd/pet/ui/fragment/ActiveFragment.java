/*
 * Shows a pull-to-refresh list of activities loaded by a remote loader. When an item is tapped, it
 * gets a destination address from a background request before opening that activity's detail page.
 * The loader with id 3 runs on first setup and again on every pull, and its result replaces the
 * contents of activeList, the same list object the adapter was built with. A tap checks login and
 * binding, stores the item index in chose and starts an MGwThread; activeHandler later reads chose
 * to pick the item's URL. The inflated view is cached in mRoot and reused whenever the view is
 * re-created.
 */
package com.jd.pet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ListFragment;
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
import com.jd.pet.database.model.Active;
import com.jd.pet.fetch.ActiveFetch;
import com.jd.pet.parser.ActiveParser;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.result.ActiveResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.MarketDetailActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.adapter.ActiveAdapter;
import com.jd.pet.utils.MGwThread;

import java.util.ArrayList;
import java.util.List;

public class ActiveFragment extends ListFragment{

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private ActiveFetch mActiveFetch;

	private ActiveAdapter adapter = null;
	private List<Active> activeList;

	private Session session;
	/**
	 * Set on each tap and read later by activeHandler, so it must still match activeList when the
	 * reply arrives.
	 */
	private int chose;//判断选择活动的哪个item的活动。

	private static final int ACTIVE_ERROR = 0;
	private static final int ACTIVE_MESSAGE = 1;

	private View mRoot;
	
	private LoaderManager.LoaderCallbacks<ActiveResult> mActiveCallBack = new LoaderManager.LoaderCallbacks<ActiveResult>() {
		@Override
		public void onLoaderReset(Loader<ActiveResult> loader) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onLoadFinished(Loader<ActiveResult> loader,ActiveResult data) {
			// Destroying the loader once its result arrives stops it from delivering again; the
			// next pull creates a new one through restartLoader.
			getLoaderManager().destroyLoader(loader.getId());
			// The refresh ends whatever the result, so a failed pull does not keep spinning.
			mPullToRefreshListView.onRefreshComplete();
			if (data != null) {
				if (data.success == true) {

					// The list is cleared and refilled in place because the adapter holds this
					// same list object; a null or empty result leaves the list empty.
					activeList.clear();

					if (data.activeList != null && data.activeList.size() > 0) {
						activeList.addAll(data.activeList);
					}
					adapter.notifyDataSetChanged();
			} else {
				((BaseActivity)getActivity()).showNotification(R.drawable.ic_failed,data.errorMessage);
			}
		  }
		}

		@Override
		public Loader<ActiveResult> onCreateLoader(int id, Bundle args) {
			Loader<ActiveResult> loader = null;
			switch (id) {
			// Only id 3 is handled; any other id returns a null loader.
			case 3:
				loader = new RemoteAsyncTaskLoader<ActiveResult>(getActivity(),mActiveFetch, new ActiveParser(getActivity()));
				break;
			}
			return loader;
		}
	};

	/**
	 * 当下拉刷新的时候执行调用接口
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
			// The label records the date and time of this pull.
			String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
			listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			getLoaderManager().restartLoader(3,null, mActiveCallBack);
		}
	};


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindDataAndEvent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view already inflated earlier is returned as it is, so list state and listeners
		// survive.
		View root = mRoot;
		if (root != null) {
			return root;
		}
		root = inflater.inflate(R.layout.fragment_market_active, container, false);
		mRoot = root;
		return root;
	}

	@Override
	public void onDestroyView() {
		// The cached root is detached from its old parent so that the next onCreateView can hand
		// it to a new container.
		super.onDestroyView();
		((ViewGroup) mRoot.getParent()).removeView(mRoot);
	}

	private void bindDataAndEvent() {

		session = Session.instance(getActivity());

		// This guard makes the setup run once per fragment instance, even though onActivityCreated
		// runs again whenever the cached view is reused.
		if (mActiveFetch == null) {
			mActiveFetch = new ActiveFetch(getActivity());
			mPullToRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_active);
			mListView = mPullToRefreshListView.getRefreshableView();

			getLoaderManager().restartLoader(3,null, mActiveCallBack);
			/**活动里具体的Item请保存在此。**/
			activeList = new ArrayList<Active>();

			adapter = new ActiveAdapter(getActivity(),activeList);

			mListView.setAdapter(adapter);

			/**下拉刷新的开关*/
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshListView.setOnRefreshListener(onRefreshListener);

		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// The position is shifted down by one before indexing activeList; for example, tapping
		// position 1 selects activeList element 0.
		chose = position - 1;
		AccountDetailResult account = session.accountDetail;
		// Without a token or account detail, the user is sent to sign-in. A missing cookie or
		// loginName opens the bind dialog. An empty activity list makes the tap do nothing.
		if (session.token != null && !session.token.equals("") && account != null) {
			String cookie = session.cookie;
			if (cookie != null && !cookie.equals("") && (account.loginName != null && !account.loginName.equalsIgnoreCase(""))) {
				if (activeList != null && activeList.size() > 0) {
					((BaseActivity)getActivity()).showLoadingIndicator();
					MGwThread gwThread = new MGwThread(getActivity(),activeHandler);
					gwThread.gw();
				}
			} else {
				BindConfirmDialogFragment newFragment = new BindConfirmDialogFragment();
				newFragment.show(getFragmentManager(), "bind");
			}
		} else {
			intent.setClass(getActivity(), SignInActivity.class);
			startActivity(intent);
		}
	}

	/*根据不同的gwURL的列表内容进行跳转到不同活动内容*/
	private Handler activeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The fragment may have left its activity while the lookup ran; then there is no
			// screen to go on from.
			if (getActivity() == null) {
				return;
			}
			Intent intent = new Intent();
			String goUrl = null;
			// Code 0 goes to sign-in. Code 1 with an address opens MarketDetailActivity with the
			// chosen item's URL and that address. Any other code 1 reply hides the indicator and
			// goes to sign-in.
			switch (msg.what) {
			case ACTIVE_ERROR:
				((BaseActivity)getActivity()).hideLoadingIndicator();
				intent.setClass(getActivity(), SignInActivity.class);
				startActivity(intent);
				break;
			case ACTIVE_MESSAGE:
				goUrl = (String) msg.obj;
				if (null != goUrl && goUrl != "") {
					((BaseActivity)getActivity()).hideLoadingIndicator();
					intent.setClass(getActivity(),MarketDetailActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("detailUrl", activeList.get(chose).getActivtyUrl());
					bundle.putString("goToUrl", goUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					((BaseActivity)getActivity()).hideLoadingIndicator();
					intent.setClass(getActivity(), SignInActivity.class);
					startActivity(intent);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}

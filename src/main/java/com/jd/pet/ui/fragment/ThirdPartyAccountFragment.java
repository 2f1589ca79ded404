/*
 * Lists social platforms and lets the user unbind a bound one or authorize one that is not yet
 * bound. A tap on a bound platform asks for confirmation, unbinds it and relabels the tapped row.
 * A tap on an unbound platform starts authorization with this fragment as the listener.
 * Authorization completion posts a message to a Handler, which refreshes the adapter. The fragment
 * is also loader callback for id 2, which saves a share and closes the activity once a reply
 * arrives.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.constants.Social;
import com.jd.pet.fetch.SaveShareFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarActivity;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.result.Result;
import com.jd.pet.ui.activity.ThirdPartyAccountActivity;
import com.jd.pet.ui.adapter.ThirdPartyAccountAdapter;
import com.jd.pet.utils.ShareUtils;

import java.util.HashMap;

public class ThirdPartyAccountFragment extends Fragment implements AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Result>, PlatformActionListener {
	private ThirdPartyAccountActivity mActivity;
	private ListView listView;
	private ThirdPartyAccountAdapter thirdPartyAccountAdapter;
	private SaveShareFetch mSaveShareFetch;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_third_party_account, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity must be both a NavigationBarActivity and a ThirdPartyAccountActivity, or
		// these casts throw.
		NavigationBar navigationBar = ((NavigationBarActivity) getActivity()).getNavigationBar();
		navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
		navigationBar.setTitle(R.string.title_third_party_account);
		mActivity = (ThirdPartyAccountActivity) getActivity();
		thirdPartyAccountAdapter = new ThirdPartyAccountAdapter(mActivity);
		listView = (ListView) getView().findViewById(R.id.thirdPartyAccountList);
		listView.setAdapter(thirdPartyAccountAdapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		final Social social = (Social) parent.getItemAtPosition(position);
		// isValid decides whether the platform counts as bound, and so whether the tap unbinds or
		// authorizes.
		if(ShareUtils.isValid(social)){
			new AlertDialog.Builder(mActivity)
			.setMessage("真的要解绑吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ShareUtils.unbind(social);
					// The tapped row's label is set directly, without waiting for the adapter
					// refresh.
					mActivity.showNotification(R.drawable.ic_success, "解绑成功");
					((TextView) view.findViewById(R.id.contentLabel)).setText(R.string.label_unbind);
				}
			})
			.setNegativeButton("取消", null)
			.show();
		}else{
			// This fragment is passed as the listener, so a successful authorization comes back
			// through onComplete.
			ShareUtils.authorizeIfNotValid(social, this);
		}
		// This refresh runs right away, before the user answers the dialog or authorization
		// finishes.
		thirdPartyAccountAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Loader<Result> onCreateLoader(int id, Bundle bundle) {
		mActivity.showLoadingIndicator();
		RemoteAsyncTaskLoader loader = null;
		switch (id) {
		case 2:
			loader = new RemoteAsyncTaskLoader<Result>(mActivity, mSaveShareFetch, new BlankParser(mActivity));
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Result> loader, Result result) {
		mActivity.hideLoadingIndicator();
		// A null result only hides the indicator. For id 2, any non-null reply finishes the
		// activity without checking its success flag.
		if (result != null) {
			switch (loader.getId()) {
			case 2:
				mActivity.finish();
				break;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Result> loader) {
	}

	/**
	 * A cancelled authorization leaves the list as it is.
	 */
	@Override
	public void onCancel(Platform platform, int action) {

	}

	/**
	 * The handler is bound to the thread that creates the fragment, so the adapter refresh runs
	 * there whichever thread sends the message.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			thirdPartyAccountAdapter.notifyDataSetChanged();
		};
	};
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// The message carries no data; it only makes the handler refresh the adapter so the row
		// shows the new binding.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * An authorization error leaves the list as it is and shows no message.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}
}

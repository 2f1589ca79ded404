/*
 * A support DialogFragment that show() fills with a VersionInfoResult in its arguments and adds
 * under a tag. onCreateDialog reads that result back and builds one of three dialogs: a plain
 * notice when isLatest is set, otherwise an offer that may be optional or forced. Confirming the
 * offer runs mDownloadListener, which enqueues the result's url with the system DownloadManager.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.jd.pet.R;
import com.jd.pet.result.VersionInfoResult;

/**
 * Offers the version the version check found: confirming hands its download to the system's
 * DownloadManager, as CheckVersionTaskCallNew does. A forced update can't be turned down. When the
 * app is the latest version already, it says so.
 */
public class UpdateDialogFragment extends DialogFragment {

	/**
	 * Set in onCreateDialog from the arguments and read later by the download listener; a
	 * recreated fragment fills it again from the same Bundle.
	 */
	private VersionInfoResult mResult;

	private DialogInterface.OnClickListener mDownloadListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
			// The download runs inside the system's DownloadManager, so it goes on after this
			// dialog closes.
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mResult.url));
			// Both mobile data and Wi-Fi are allowed, so the download does not wait for Wi-Fi.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			downloadManager.enqueue(request);
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This relies on show() having set the arguments; a fragment added any other way has none,
		// and getArguments() returns null here.
		mResult = (VersionInfoResult) getArguments().getSerializable("result");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (mResult.isLatest) {
			builder.setMessage(R.string.no_update_version).setPositiveButton(R.string.button_confirm, null);
			return builder.create();
		}
		StringBuilder message = new StringBuilder(getString(R.string.update_version_available, mResult.version));
		// A null or empty description adds no extra line to the message.
		if (mResult.description != null && !mResult.description.equals("")) {
			message.append('\n').append(mResult.description);
		}
		if (mResult.forceUpdate) {
			message.append('\n').append(getString(R.string.force_update_version));
			// A dialog that can't be cancelled ignores back presses and taps outside, and no
			// negative button is added, so confirming is the only way to close it.
			setCancelable(false);
		} else {
			builder.setNegativeButton(R.string.button_cancel, null);
		}
		builder.setTitle(R.string.change_version_nav).setMessage(message)
				.setPositiveButton(R.string.button_confirm, mDownloadListener);
		return builder.create();
	}

	/**
	 * Callers show it from onLoadFinished, where the support library refuses a plain commit, so
	 * the dialog is added allowing state loss.
	 */
	public void show(FragmentManager manager, VersionInfoResult result) {
		Bundle args = new Bundle();
		args.putSerializable("result", result);
		setArguments(args);
		manager.beginTransaction().add(this, "update").commitAllowingStateLoss();
	}
}

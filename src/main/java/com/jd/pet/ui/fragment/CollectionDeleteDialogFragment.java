/*
 * Asks the user to confirm deleting one favorite entry by id and, on confirmation, sends the
 * removal request through a loader. show records the owning UserCollectFragment and the entry id
 * before the dialog appears. The delete button builds a FavoriteFetch from that id and restarts
 * the activity's loader. The loader callbacks toggle the activity's loading indicator, then either
 * reload the owning list or post a failure notification. The attaching activity must be a
 * BaseActivity, since onAttach casts it.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.fetch.FavoriteFetch;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.result.Result;
import com.jd.pet.ui.activity.BaseActivity;

public class CollectionDeleteDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,
        LoaderManager.LoaderCallbacks<Result>{

    private BaseActivity mActivity;
    private FavoriteFetch mFavoriteFetch;
    private long mId;
    private UserCollectFragment mFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    /**
     * mId and mFragment are plain fields, not arguments or saved state, so they are set only when
     * the dialog is opened through this method; onClick and onLoadFinished depend on them.
     */
    public void show(UserCollectFragment fragment,long id){
        mId=id;
        mFragment=fragment;
        super.show(fragment.getFragmentManager(), "CollectionDeleteDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.message_collect_delete)
                .setPositiveButton(R.string.button_delete, this)
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mFavoriteFetch=new FavoriteFetch(mActivity,mId);
        // restartLoader rather than initLoader makes a repeat confirmation drop any earlier loader
        // under id 10 and run the new fetch; onCreateLoader reads mFavoriteFetch, so it must be
        // assigned first.
        mActivity.getSupportLoaderManager().restartLoader(10, null, this);
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        mActivity.showLoadingIndicator();
        return new RemoteAsyncTaskLoader<Result>(mActivity,
                mFavoriteFetch,
                new BlankParser(mActivity));
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        mActivity.hideLoadingIndicator();
        // A null result counts as a connection failure; a non-null result is split by its success
        // flag, and a failure shows the server's error message.
        if (result == null) {
            mActivity.showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
        } else if (result.success) {
            mFragment.reload();
        } else {
            mActivity.showNotification(R.drawable.ic_failed,  result.errorMessage);
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
        // purposely do nothing
    }
}

/*
 * Shows a paged list of statuses through RemoteListFragment and runs the per-item actions comment,
 * like, share, delete and favorite. Each action first requires a network and a signed-in session.
 * Comment opens the detail screen, and its result triggers a reload. The other actions store the
 * target item in mCurrentMomentItem and fill a fresh fetch object. They then restart a loader on
 * the separate mCallbacks, whose id selects which fetch runs. Delete waits for the confirm
 * dialog's positive button, and the share save waits for ShareDialogFragment's completion
 * callback. A successful reply updates the stored item in place and refreshes the adapter.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.parser.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.constants.Social;
import com.jd.pet.fetch.CommentFetch;
import com.jd.pet.fetch.DeleteFetch;
import com.jd.pet.fetch.FavoriteFetch;
import com.jd.pet.fetch.LikeFetch;
import com.jd.pet.fetch.ListFetch;
import com.jd.pet.fetch.SaveShareFetch;
import com.jd.pet.fetch.StatusListFetch;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.CacheParser;
import com.jd.pet.parser.StatusListParser;
import com.jd.pet.result.Result;
import com.jd.pet.result.StatusListResult;
import com.jd.pet.result.StatusResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.adapter.StatusListAdapter;
import com.jd.pet.utils.ContentFormatter;
import com.jd.pet.utils.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusFragment extends RemoteListFragment<ListFetch, StatusResult, StatusListResult>
		implements ShareDialogFragment.OnShareCompleteListener, DialogInterface.OnClickListener {
	/**
	 * Shared by item clicks and comment(); when the detail screen returns RESULT_OK,
	 * onActivityResult reloads the list.
	 */
	protected static final int REQUEST_CODE_STATUS_DETAIL = 0xffff;
	private ListFetch mListFetch;
	private CommentFetch mCommentFetch;
	private LikeFetch mLikeFetch;
	private DeleteFetch mDeleteFetch;
	private SaveShareFetch mSaveShareFetch;
	private FavoriteFetch mFavoriteFetch;
	/**
	 * The item the most recent action targets. share, deleteOrFavorite and like set it before
	 * their loader starts, and onLoadFinished applies the outcome to whatever it holds at that
	 * moment.
	 */
	private StatusResult mCurrentMomentItem;

	/**
	 * These action callbacks are kept apart from the list loader's callbacks. The loader id
	 * selects the fetch: 0 comment, 1 like, 2 share save, 3 delete, 4 favorite. Every reply is
	 * parsed with BlankParser.
	 */
	private LoaderManager.LoaderCallbacks<Result> mCallbacks = new LoaderManager.LoaderCallbacks<Result>() {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			mActivity.showLoadingIndicator();
			RemoteAsyncTaskLoader loader = null;
			switch (id) {
			case 0:
				loader = new RemoteAsyncTaskLoader<Result>(mActivity, mCommentFetch, new BlankParser(mActivity));
				break;
			case 1:
				loader = new RemoteAsyncTaskLoader<Result>(mActivity, mLikeFetch, new BlankParser(mActivity));
				break;
			case 2:
				loader = new RemoteAsyncTaskLoader<Result>(mActivity, mSaveShareFetch, new BlankParser(mActivity));
				break;
			case 3:
				loader = new RemoteAsyncTaskLoader<Result>(mActivity, mDeleteFetch, new BlankParser(mActivity));
				break;
			case 4:
				loader = new RemoteAsyncTaskLoader<Result>(mActivity, mFavoriteFetch, new BlankParser(mActivity));
				break;
			}
			// Any id outside 0 to 4 returns null.
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			// The loader is destroyed as soon as it finishes, so each reply is applied once; the
			// next restartLoader with this id builds a new loader from the fetch fields then in
			// place.
			mLoadersManager.destroyLoader(loader.getId());
			mActivity.hideLoadingIndicator();
			// A null result only hides the indicator and shows no message.
			if (result != null) {
				if (!result.success) {
					mActivity.showNotification(R.drawable.ic_failed, result.errorMessage);
				} else {
					StatusResult statusItem = mCurrentMomentItem;
					switch (loader.getId()) {
					case 0:
						if (result.success) {
							statusItem.commentCount++;
						}
						break;
					case 1:
						if (result.success) {
							// Toggles the follow state and adjusts the count, e.g. focusCount 5
							// with isFocus false becomes 6 and true, and a second success brings
							// it back to 5 and false.
							statusItem.focusCount = statusItem.focusCount + (statusItem.isFocus ? -1 : 1);
							statusItem.isFocus = !statusItem.isFocus;
							mActivity.showNotification(statusItem.isFocus ? R.drawable.ic_success : R.drawable.ic_failed,
									statusItem.isFocus ? R.string.notification_add_focus_success
											: R.string.notification_remove_focus_success);
						}
						break;
					case 2:
						if (result.success) {
							statusItem.shareCount++;
						}
						break;
					case 3:
						if (result.success) {
							// Removes the stored item object from the backing list, and the
							// notifyDataSetChanged below drops its row.
							getData().remove(statusItem);
						}
						break;
					case 4:
						if (result.success) {
							statusItem.isFavorite = !statusItem.isFavorite;
							mActivity.showNotification(statusItem.isFavorite ? R.drawable.ic_success : R.drawable.ic_failed,
									statusItem.isFavorite ? R.string.notification_add_favorite_success
											: R.string.notification_remove_favorite_success);
						}
						break;
					}
					getAdapter().notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
	};

	@Override
	public Loader<StatusListResult> onCreateLoader(int id, Bundle bundle) {
		// Id 1 is the status list loader, whose StatusListParser is wrapped in a CacheParser;
		// every other id goes to the base class.
		if (1 == id) {
			return new RemoteAsyncTaskLoader<StatusListResult>(mActivity, getFetch(), new CacheParser(mActivity,
					new StatusListParser(mActivity)));
		}
		return super.onCreateLoader(id, bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_STATUS_DETAIL && Activity.RESULT_OK == resultCode) {
			reload();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivityForResult(StatusDetailActivity.getIntent(mActivity, (StatusResult) parent.getItemAtPosition(position), false),
				REQUEST_CODE_STATUS_DETAIL);
	}

	@Override
	protected ListFetch onCreateFetch() {
		return new StatusListFetch(mActivity);
	}

	@Override
	protected JsonParser<StatusListResult> onCreateParser() {
		return new StatusListParser(mActivity);
	}

	@Override
	protected boolean onLoadMore(ListFetch fetch, ArrayList<StatusResult> data) {
		// Moves to the next page, e.g. page 2 becomes 3, refreshes the session token and returns
		// true to the base class.
		fetch.page = fetch.page + 1;
		fetch.token = Session.instance(mActivity).token;
		return true;
	}

	@Override
	protected boolean onLoadCache(ListFetch fetch, ArrayList<StatusResult> data) {
		// Returns false to the base class for every cache load.
		return false;
	}

	@Override
	protected BaseAdapter onCreateAdapter(ArrayList<StatusResult> data) {
		return new StatusListAdapter(data, this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is reset to 1 before the base refresh runs, so onDisplayData clears the old
		// rows instead of appending to them.
		getFetch().page = 1;
		getFetch().token = Session.instance(mActivity).token;
		super.onRefresh(refreshView);
	}

	@Override
	protected void onDisplayData(Loader<StatusListResult> loader, StatusListResult result, ArrayList<StatusResult> data) {
		// Page 1 replaces the list contents; any later page appends to them.
		if (1 == getFetch().page) {
			data.clear();
		}
		// A page with fewer than 10 entries marks the end. For example, 7 entries sets
		// no-more-data, while exactly 10 leaves loading more possible.
		setHasNoMoreData(10 > result.plazaList.size());
		data.addAll(result.plazaList);
	}

	@Override
	protected void onLoadError(StatusListResult result) {
		// A null result means no reply arrived, so a generic connection error is shown in place of
		// the server's message.
		mActivity.showNotification(R.drawable.ic_failed,
				result == null ? getString(R.string.notification_connection_error) : result.errorMessage);
	}

	/**
	 * The checks run in order: network, then sign-in, then the detail screen opens with the flag
	 * true. The screen's RESULT_OK comes back through onActivityResult.
	 */
	public void comment(StatusResult result) {
		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
		} else if (!Session.instance(mActivity).isSignIn()) {
			startActivity(SignInActivity.getIntent(mActivity));
		} else {
			startActivityForResult(StatusDetailActivity.getIntent(mActivity, result, true), REQUEST_CODE_STATUS_DETAIL);
		}
	}

	public void share(StatusResult result) {
		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
		} else if (!Session.instance(mActivity).isSignIn()) {
			startActivity(SignInActivity.getIntent(mActivity));
		} else {
			// A new share fetch is built for each share. Its id is set here, and its type is set
			// only in onShareComplete once the platform is known.
			mSaveShareFetch = new SaveShareFetch(mActivity);
			mSaveShareFetch.id = result.id;
			mCurrentMomentItem = result;
			String content = "";
			try {
				// Type 3 content is JSON and is formatted with formatAdoptString; if parsing
				// fails, content keeps its initial value.
				if (result.type == 3) {
					content = ContentFormatter.formatAdoptString(mActivity, new JSONObject(result.content));
				} else {
					content = result.content;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			// The image URL is built from the first thumbnail at 300 by 300; with no thumbnails it
			// is null.
			ShareDialogFragment shareDialogFragment = ShareDialogFragment.getFragment(content, result.contentLink, 
					result.thumbnails.size() != 0 ? String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s",
							result.thumbnails.get(0), 300, 300) : null);
			shareDialogFragment.show(getFragmentManager(), this);
		}
	}

	public void deleteOrFavorite(StatusResult result) {
		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
		} else if (!Session.instance(mActivity).isSignIn()) {
			startActivity(SignInActivity.getIntent(mActivity));
		} else {
			mCurrentMomentItem = result;
			// The user's own status leads to delete after confirmation; any other status toggles
			// favorite straight away.
			if (result.isSelf) {
				mDeleteFetch = new DeleteFetch(mActivity);
				mDeleteFetch.id = result.id;
				DeleteConfirmDialogFragment dialog = new DeleteConfirmDialogFragment();
				// This fragment is the dialog's click listener, so its onClick starts loader 3
				// with the mDeleteFetch prepared above.
				dialog.show(getFragmentManager(), R.string.label_delete_status_confirm, this);
			} else {
				mFavoriteFetch = new FavoriteFetch(mActivity);
				mFavoriteFetch.id = result.id;
				mLoadersManager.restartLoader(4, null, mCallbacks);
			}

		}
	}

	public void like(StatusResult result) {
		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
		} else if (!Session.instance(mActivity).isSignIn()) {
			startActivity(SignInActivity.getIntent(mActivity));
		} else {
			mLikeFetch = new LikeFetch(mActivity);
			mCurrentMomentItem = result;
			mLikeFetch.id = result.id;
			// restartLoader replaces any loader still running under id 1 with one built from this
			// new fetch.
			mLoadersManager.restartLoader(1, null, mCallbacks);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button sends the delete; any other button leaves the status in place.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			mLoadersManager.restartLoader(3, null, mCallbacks);
		}
	}

	@Override
	public void onShareComplete(Social social, boolean isSuccess, String message) {
		if (isSuccess) {
			// The platform value is sent as a one-element string array before loader 2 saves the
			// share. The success notice appears at once, without waiting for that reply.
			mSaveShareFetch.type = new String[] { String.valueOf(social.value) };
			mLoadersManager.restartLoader(2, null, mCallbacks);
			mActivity.showNotification(R.drawable.ic_success, R.string.notification_share_succss);
		} else {
			mActivity.showNotification(R.drawable.ic_failed, message);
		}
	}
}

/*
 * Collects feedback text and sends it through a loader when the user taps the secondary navigation
 * button. A text watcher copies each edit into the fetch object, updates the character counter and
 * enables the button only while the text is 3 to 400 characters long. On a tap, the network and
 * the credentials are checked before the loader is restarted. A successful result shows a notice
 * and closes the screen.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.fetch.FeedBackFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.result.Result;
import com.jd.pet.session.Session;
import com.jd.pet.utils.NetworkUtil;
import com.jd.pet.utils.Preconditions;

public class AddFeedBackActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Result> {

    private NavigationBar mNavigationBar;

    private EditText mContent;

    private TextView mCount;

    /**
     * Shared by the text watcher, which writes its content, and the loader, which sends it.
     */
    private FeedBackFetch mFeedBackFetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mNavigationBar = getNavigationBar();
        mNavigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        mNavigationBar.setSecondaryNavigationButtonIcon(R.drawable.feedback_commit_selector);
        mNavigationBar.setTitle(R.string.feedback_nav);
        // Stays disabled until an edit makes the text long enough.
        mNavigationBar.setNavigationItemEnable(NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM, false);
        mContent = (EditText) findViewById(R.id.feedback_content);
        mFeedBackFetch = new FeedBackFetch(this);
        mCount = (TextView) findViewById(R.id.count);
        // Added last, once mFeedBackFetch and mCount exist, because the watcher uses both.
        mContent.addTextChangedListener(textWatcher);
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        super.onNavigationItemClick(item);
    	switch(item) {
    	case PRIMARY_NAVIGATION_ITEM:
    		finish();
    		break;
    	case SECONDARY_NAVIGATION_ITEM:
    		validateInput();
    		if(!NetworkUtil.isNetworkAvailable(this)) {
                showNotification(R.drawable.ic_failed, R.string.network_unconnection);
                return;
            }

            Session session = Session.instance(this);
            // The request goes ahead if either a token or a cookie is present.
            if(session.token == null && session.cookie == null) {
                showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
                return;
            }

            // restartLoader replaces any earlier loader with id 0, so each tap sends the current
            // text again.
            getSupportLoaderManager().restartLoader(0, null, this);
        	break;
    	}
    }

    @Override
    public Loader<Result> onCreateLoader(int i, Bundle bundle) {
    	showLoadingIndicator();
    	return new RemoteAsyncTaskLoader<>(this, mFeedBackFetch, new BlankParser(this));
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
    	hideLoadingIndicator();
    	// A null or failed result only hides the indicator, and the screen stays open with no
    	// notice.
    	if(result != null) {
    		if(result.success) {
	    		showNotification(R.drawable.ic_success, R.string.hint_feedback_commit);
	    		finish();
    		}
    	}
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }

    private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mFeedBackFetch.content = s.toString();
			// Shows the length against the 400 limit, so 12 characters gives 12/400.
			mCount.setText(String.format("%d/400", s.length()));
			validateInput();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void validateInput() {
		boolean ok = true;
		// Enables the button only when the content length lies between 3 and 400.
		ok &= Preconditions.checkLength(mFeedBackFetch.content, 3, 400);
		mNavigationBar.setNavigationItemEnable(NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM, ok);
	}
    
}

/*
 * Collects a username and password, enables the bind button only when both pass length checks, and
 * on click saves the account locally, then signs and sends a bind request through a loader. On
 * success it stores the returned cookie and login name in the session and closes the activity. The
 * text watcher copies the field text into the shared BindJDFetch on every edit, so the click
 * handler reads the credentials from the fetch rather than from the views. All collaborators are
 * created in onActivityCreated, which must run before any click or text change reaches them.
 */
package com.jd.pet.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.Account;
import com.jd.pet.exetractor.PetFetchParameterExtractor;
import com.jd.pet.fetch.BindJDFetch;
import com.jd.pet.parser.BindParser;
import com.jd.pet.result.BindResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.adapter.SavedAccountAdapter;
import com.jd.pet.utils.Preconditions;

public class AccountBindJDFragment extends Fragment {

    private EditText mUsername;
    private EditText mPassword;
    private Button mBind;

    /**
     * Request object shared by the watcher, the click handler and the loader; it holds the current
     * credentials plus the sign and token set just before each request.
     */
    private BindJDFetch bindJDFetch;
    private SavedAccountAdapter mSavedAccountAdapter;
    private DatabaseAccessor mAccessor;
    private Context context;
    private Session session;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Remember the entered account before starting the bind request
            Account account = new Account();
            // These are the values last copied by validateInput, so they match what the enabled
            // button was checked against.
            account.username = bindJDFetch.username;
            account.password = bindJDFetch.password;
            mAccessor.createOrUpdateAccount(account);
            // Tells the saved-account list that its data changed after the database write.
            mSavedAccountAdapter.notifyDataSetInvalidated();

            // The sign combines the username with the value from getMd5Password and must be set
            // before the loader starts, since onCreateLoader hands over this same fetch object.
            bindJDFetch.setSign("{\"loginname\":\"" + bindJDFetch.username + "\",\"loginpwd\":\"" + bindJDFetch.getMd5Password() + "\"}");
            bindJDFetch.token = session.token;
            // restartLoader with id 0 drops any earlier bind loader, so each click sends a new
            // request carrying the sign and token just set instead of returning a cached result.
            getLoaderManager().restartLoader(0, null, bindJDCallBack);
        }
    };

    private LoaderManager.LoaderCallbacks<BindResult> bindJDCallBack = new LoaderManager.LoaderCallbacks<BindResult>() {
        @Override
        public Loader<BindResult> onCreateLoader(int id, Bundle args) {
            // The loader runs the shared fetch, and a BindParser turns the response into a
            // BindResult.
            return new RemoteAsyncTaskLoader<BindResult>(context, bindJDFetch, new BindParser(context), new PetFetchParameterExtractor());
        }

        @Override
        public void onLoadFinished(Loader<BindResult> loader, BindResult result) {
            // A null result is reported as a connection error; a non-null one is split by its
            // success flag.
            if (result == null) {
                ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
            } else if (result.success) {
                // The cookie and user pin replace the session values and are persisted before the
                // activity is closed.
                session.cookie = result.cookie;
                session.accountDetail.loginName = result.userPin;
                session.save();

                ((BaseActivity) getActivity()).showNotification(R.drawable.ic_success, R.string.bind_success);
                getActivity().finish();
            } else {
                ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, result.errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<BindResult> loader) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_bind_jd, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These are assigned here because getActivity needs the fragment to be attached; the
        // listener and callbacks above read these fields.
        context = getActivity();
        session = Session.instance(context);
        mAccessor = DatabaseAccessor.instance(context);
        mSavedAccountAdapter = new SavedAccountAdapter(context);
        bindJDFetch = new BindJDFetch(context);

        mUsername = (EditText) getView().findViewById(R.id.bind_username);
        // Both fields share one watcher, so an edit to either re-runs validation.
        mUsername.addTextChangedListener(textWatcher);
        mPassword = (EditText) getView().findViewById(R.id.bind_password);
        mPassword.addTextChangedListener(textWatcher);
        mBind = (Button) getView().findViewById(R.id.bind_btn);
        mBind.setOnClickListener(onClickListener);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateInput();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Copies the current text into the fetch, then enables the button only when the username
     * passes checkLength with bounds 3 and 20 and the password passes with bounds 6 and 20.
     */
    private void validateInput() {
        bindJDFetch.username = mUsername.getText().toString();
        bindJDFetch.password = mPassword.getText().toString();

        mBind.setEnabled(Preconditions.checkLength(bindJDFetch.username, 3, 20) &&
                Preconditions.checkLength(bindJDFetch.password, 6, 20));
    }
}

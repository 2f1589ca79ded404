/*
 * Collects username, email, password and confirmation, and enables sign-up only while every check
 * passes and the EULA box is ticked. Each edit copies the fields into the fetch object, so a click
 * restarts loader 0 with the last validated values. SignInParser turns the reply into a
 * SignInResult. On success the host activity finishes; on a server failure its errorMessage is
 * shown.
 */
package com.jd.pet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.fetch.SignUpbyUsernameFetch;
import com.jd.pet.parser.SignInParser;
import com.jd.pet.result.SignInResult;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.EulaActivity;
import com.jd.pet.utils.Preconditions;

public class SignUpByUsernameFragment extends Fragment implements View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<SignInResult> {

    private EditText mUsername;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private CheckBox mEula;
    private Button mSignUp;

    private SignUpbyUsernameFetch mSignUpbyUsernameFetch;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUsername = (EditText) view.findViewById(R.id.username);
        mUsername.addTextChangedListener(this);

        mEmail = (EditText) view.findViewById(R.id.email);
        mEmail.addTextChangedListener(this);

        mPassword = (EditText) view.findViewById(R.id.password);
        mPassword.addTextChangedListener(this);

        mConfirmPassword = (EditText) view.findViewById(R.id.confimrPassword);
        mConfirmPassword.addTextChangedListener(this);

        mSignUp = (Button) view.findViewById(R.id.signUp);
        mSignUp.setOnClickListener(this);

        mEula = (CheckBox) view.findViewById(R.id.eula);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.label_eula));
        // As in the phone form, the last four characters of the label form the EULA link.
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                startActivity(EulaActivity.getIntent(getActivity()));
            }
        }, builder.length() - 4, builder.length(), 0);
        mEula.setText(builder);
        mEula.setMovementMethod(LinkMovementMethod.getInstance());
        mEula.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up_by_username, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // validateInput writes into this object, so it has to be created before the first edit or
        // checkbox change.
        mSignUpbyUsernameFetch = new SignUpbyUsernameFetch(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Only the sign-up button registers this listener. restartLoader discards an earlier
        // loader 0, so each click sends a new request.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * The checks run in this order: username of at least 3 characters, an email accepted by
     * checkEmail, a password of 6 to 20 characters equal to the confirmation, and the EULA box.
     * For example, a 5-character password keeps the button disabled. The confirmation is compared
     * but not stored in the fetch.
     */
    private void validateInput() {
        mSignUpbyUsernameFetch.username = mUsername.getText().toString();
        mSignUpbyUsernameFetch.email = mEmail.getText().toString();
        mSignUpbyUsernameFetch.password = mPassword.getText().toString();
        mSignUp.setEnabled(Preconditions.checkLength(mSignUpbyUsernameFetch.username, 3, Integer.MAX_VALUE)
                && Preconditions.checkEmail(mSignUpbyUsernameFetch.email)
                && Preconditions.checkLength(mSignUpbyUsernameFetch.password, 6, 20)
                && Preconditions.checkEquals(mSignUpbyUsernameFetch.password, mConfirmPassword.getText().toString())
                && mEula.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validateInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        validateInput();
    }

    /**
     * Both onTextChanged and afterTextChanged re-run validation, so each edit is checked twice
     * against the same text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        validateInput();
    }

    @Override
    public Loader<SignInResult> onCreateLoader(int id, Bundle args) {
        return new RemoteAsyncTaskLoader<SignInResult>(getActivity(), mSignUpbyUsernameFetch, new SignInParser(getActivity()));
    }

    @Override
    public void onLoadFinished(Loader<SignInResult> loader, SignInResult result) {
        // A null result ends with no notification, unlike an unsuccessful one.
        if (result == null) {
            return;
        }

        if (!result.success) {
            ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, result.errorMessage);
            return;
        }

        getActivity().finish();
    }

    @Override
    public void onLoaderReset(Loader<SignInResult> loader) {}
}

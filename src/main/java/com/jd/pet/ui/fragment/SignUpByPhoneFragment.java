/*
 * Runs phone sign-up as two loaders on one screen: id 0 requests a validation code for the phone,
 * and id 1 signs up with the phone and that code. Every edit copies the field text into the two
 * fetch objects, rebuilds their JSON sign and re-evaluates the buttons. A successful code request
 * starts a 120-second countdown that reposts this fragment as a Runnable on the send button. A
 * successful sign-up stores the session, broadcasts sign-in and asks the activity for dialog 1.
 */
package com.jd.pet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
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
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.fetch.SignUpByPhoneFetch;
import com.jd.pet.fetch.ValidatePhoneFetch;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.SignInParser;
import com.jd.pet.result.Result;
import com.jd.pet.result.SignInResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.EulaActivity;
import com.jd.pet.utils.NetworkUtil;
import com.jd.pet.utils.Preconditions;

public class SignUpByPhoneFragment extends Fragment implements View.OnClickListener, Runnable, TextWatcher, CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<Result> {

    private EditText mPhone;
    private EditText mValidateCode;
    private Button mValidate;
    private CheckBox mEula;
    private Button mSignUp;

    private ValidatePhoneFetch mValidatePhoneFetch;
    private SignUpByPhoneFetch mSignUpByPhoneFetch;

    /**
     * Seconds left before another code may be requested. While it is above zero,
     * validateValidateInput keeps the send button disabled.
     */
    private int mCurrentTime;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhone = (EditText) view.findViewById(R.id.phone);
        mPhone.addTextChangedListener(this);

        mValidateCode = (EditText) view.findViewById(R.id.validateCode);
        mValidateCode.addTextChangedListener(this);

        mValidate = (Button) view.findViewById(R.id.validate);
        mValidate.setOnClickListener(this);

        mEula = (CheckBox) view.findViewById(R.id.eula);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.label_eula));
        // Only the last four characters of the EULA label are clickable, and they open
        // EulaActivity. LinkMovementMethod is what lets the checkbox text pass clicks to that
        // span.
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                startActivity(EulaActivity.getIntent(getActivity()));
            }
        }, builder.length() - 4, builder.length(), 0);
        mEula.setText(builder);
        mEula.setMovementMethod(LinkMovementMethod.getInstance());
        mEula.setOnCheckedChangeListener(this);

        mSignUp = (Button) view.findViewById(R.id.signUp);
        mSignUp.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up_by_phone, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The text watchers write into these objects, so they must exist before the first edit or
        // checkbox change.
        mValidatePhoneFetch = new ValidatePhoneFetch(getActivity());
        mSignUpByPhoneFetch = new SignUpByPhoneFetch(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Without a network, neither request starts. restartLoader replaces any earlier loader
        // with the same id, so each click sends a fresh request built from the current fetch data.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            return;
        }

        switch (v.getId()) {
            case R.id.validate:
                getLoaderManager().restartLoader(0, null, this);
                break;
            case R.id.signUp:
                getLoaderManager().restartLoader(1, null, this);
                break;
        }
    }

    @Override
    public void run() {
        mCurrentTime--;
        mValidate.setText(getString(R.string.button_resend_counting, mCurrentTime));
        if (mCurrentTime <= 0) {
            stopCountdown();
        } else {
            mValidate.postDelayed(this, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes any pending tick while the button is still attached, so run() does not fire
        // after the view is gone.
        mValidate.removeCallbacks(this);
    }

    /**
     * The fetch's phone and sign are updated on every call, even when the button ends up disabled.
     */
    private void validateValidateInput() {
        mValidatePhoneFetch.phone = mPhone.getText().toString();
        mValidatePhoneFetch.setSign("{\"mobileNum\":\"" + mPhone.getText().toString() + "\"}");
        // The send-code button is enabled only when the phone is exactly 11 characters and no
        // countdown is running.
        if (mCurrentTime > 0 || !Preconditions.checkLength(mValidatePhoneFetch.phone, 11, 11)) {
            mValidate.setEnabled(false);
            return;
        }
        mValidate.setEnabled(true);
    }

    /**
     * The validation code is sent as the pwd value with type "2". Sign-up needs a phone of exactly
     * 11 characters, a non-empty code and a checked EULA box; for example, a 10-digit phone keeps
     * it disabled whatever the other two hold.
     */
    private void validateSignUpInput() {
        mSignUpByPhoneFetch.phone = mPhone.getText().toString();
        mSignUpByPhoneFetch.validateCode = mValidateCode.getText().toString();
        mSignUpByPhoneFetch.setSign("{\"username\":\"" + mSignUpByPhoneFetch.phone + "\",\"pwd\":\""
        + mSignUpByPhoneFetch.validateCode + "\",\"type\":\"2\"}");
        if (!Preconditions.checkLength(mSignUpByPhoneFetch.phone, 11, 11)) {
            mSignUp.setEnabled(false);
        } else if (!Preconditions.checkLength(mSignUpByPhoneFetch.validateCode, 1, Integer.MAX_VALUE)) {
            mSignUp.setEnabled(false);
        } else if (!mEula.isChecked()) {
            mSignUp.setEnabled(false);
        } else {
            mSignUp.setEnabled(true);
        }
    }

    /**
     * Disables the button at once and posts the first tick. stopCountdown re-enables it without
     * checking the phone length; the next edit re-applies the 11-character rule.
     */
    private void startCountdown() {
        mValidate.setEnabled(false);
        mCurrentTime = 120;
        mValidate.post(this);
    }

    private void stopCountdown() {
        mValidate.setEnabled(true);
        mValidate.removeCallbacks(this);
        mValidate.setText(R.string.button_resend);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Both checks run because one watcher serves both fields and the phone feeds both requests.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        validateSignUpInput();
        validateValidateInput();
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * The EULA box affects only the sign-up button.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validateSignUpInput();
    }

    /**
     * The loading indicator shown here is hidden in onLoadFinished. Id 1 uses SignInParser, which
     * is why its result can be cast to SignInResult later.
     */
    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        ((BaseActivity) getActivity()).showLoadingIndicator();

        RemoteAsyncTaskLoader loader = null;
        switch (id) {
            case 0:
                loader = new RemoteAsyncTaskLoader(getActivity(), mValidatePhoneFetch, new BlankParser(getActivity()));
                break;
            case 1:
                loader = new RemoteAsyncTaskLoader(getActivity(), mSignUpByPhoneFetch, new SignInParser(getActivity()));
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        ((BaseActivity) getActivity()).hideLoadingIndicator();

        // A null result is reported as a connection error, and an unsuccessful one shows the
        // server's errorMessage. Neither case starts the countdown or touches the session.
        if (result == null) {
            ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
            return;
        }
        if (!result.success) {
            ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, result.errorMessage);
            return;
        }

        switch (loader.getId()) {
            case 0:
                startCountdown();
                break;
            case 1:
                SignInResult signInResult = (SignInResult) result;
                // Token and cookie are saved in the shared Session before the sign-in broadcast
                // goes out.
                Session session = Session.instance(getActivity());
                session.token = signInResult.token;
                session.cookie = signInResult.cookie;
                session.save();

                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(Broadcasts.BROADCAST_SIGN_IN);

                getActivity().showDialog(1);

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {}
}

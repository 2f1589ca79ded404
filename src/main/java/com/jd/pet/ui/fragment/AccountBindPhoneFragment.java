/*
 * Binds an account by phone: the user enters a number, requests a validation code, then submits
 * the number and the code. Each edit of either field copies the text into two shared fetch
 * objects, rebuilds their signs and works out again which buttons are enabled; the button clicks
 * only restart loaders that send those prepared fetches. A successful code request starts a
 * countdown that this fragment runs itself as a Runnable posted on the validate button, and the
 * button stays disabled until the countdown ends. A successful bind stores the cookie, login name
 * and phone in the session and closes the activity.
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
import com.jd.pet.fetch.BindPhoneFetch;
import com.jd.pet.fetch.ValidatePhoneFetch;
import com.jd.pet.parser.BindParser;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.result.BindResult;
import com.jd.pet.result.Result;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.utils.Preconditions;

public class AccountBindPhoneFragment extends Fragment implements Runnable {
    private EditText mPhone;
    private EditText mValidateCode;
    private Button mValidate;
    private Button mBind;
    /**
     * Seconds left in the resend countdown; validateValidateInput allows enabling the validate
     * button only when this is zero or below.
     */
    private int mCurrentTime;
    private ValidatePhoneFetch mValidatePhoneFetch;
    private BindPhoneFetch bindPhoneFetch;
    private Context context;

    private LoaderManager.LoaderCallbacks<BindResult> bindPhoneCallBack = new LoaderManager.LoaderCallbacks<BindResult>() {
        @Override
        public Loader<BindResult> onCreateLoader(int id, Bundle args) {
            // Sends the shared bindPhoneFetch, whose fields and sign were last set by
            // validateBindPhoeInput.
            return new RemoteAsyncTaskLoader<BindResult>(
                    getActivity(), bindPhoneFetch, new BindParser(getActivity()));
        }

        @Override
        public void onLoadFinished(Loader<BindResult> loader, BindResult result) {
            if (result == null) {
                ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
            } else if (result.success) {
                // The session is looked up here instead of being held in a field; the phone saved
                // is the number taken from the fetch, i.e. the one that was just bound.
                Session session = Session.instance(context);
                session.cookie = result.cookie;
                session.accountDetail.loginName = result.userPin;
                session.accountDetail.phoneNo = bindPhoneFetch.phone;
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

    private LoaderManager.LoaderCallbacks<Result> mValidatePhoneCallback = new LoaderManager.LoaderCallbacks<Result>() {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Only the success flag and the error message of this result are read below, so a
            // BlankParser is used.
            return new RemoteAsyncTaskLoader<Result>(
                    getActivity(), mValidatePhoneFetch, new BlankParser(getActivity()));
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            if (result == null) {
                ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
            } else if (result.success) {
                // The countdown starts only after the code request succeeds, so a failed or
                // unreachable request leaves the button usable.
                startCountdown();
            } else {
                ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, result.errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener; separate loader ids 0 and 1 keep the code request
            // and the bind request from replacing each other, and restartLoader makes each click
            // send a new request.
            switch (v.getId()) {
                case R.id.bind_validate:
                    getLoaderManager().restartLoader(0, null, mValidatePhoneCallback);
                    break;
                case R.id.bind_btn:
                    getLoaderManager().restartLoader(1, null, bindPhoneCallBack);
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both checks run on every edit of either field, because the phone number feeds both
            // requests.
            validateBindPhoeInput();
            validateValidateInput();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_bind_phone, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        mPhone = (EditText) getView().findViewById(R.id.bind_phone);
        mPhone.addTextChangedListener(textWatcher);
        mValidatePhoneFetch = new ValidatePhoneFetch(getActivity());
        // The fetches are created once and then updated in place by the watcher for every request.
        bindPhoneFetch = new BindPhoneFetch(getActivity());

        mValidateCode = (EditText) getView().findViewById(R.id.bind_validateCode);
        mValidateCode.addTextChangedListener(textWatcher);

        mValidate = (Button) getView().findViewById(R.id.bind_validate);
        mValidate.setOnClickListener(onClickListener);

        mBind = (Button) getView().findViewById(R.id.bind_btn);
        mBind.setOnClickListener(onClickListener);
    }

    // One tick of the resend countdown, rescheduled every second until it reaches zero
    @Override
    public void run() {
        // The counter drops before it is shown: starting from 120, the first tick shows 119, and
        // the tick that reaches 0 calls stopCountdown after 119 more one-second delays.
        mCurrentTime--;
        mValidate.setText(getString(R.string.button_resend_counting, mCurrentTime));
        if (mCurrentTime <= 0) {
            stopCountdown();
        } else {
            // Posting on the button lets removeCallbacks on the same view cancel the pending tick.
            mValidate.postDelayed(this, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending ticks so that run does not touch the button or call getString after the
        // view is gone.
        mValidate.removeCallbacks(this);
    }

    /**
     * Keeps the validate button disabled while a countdown runs, or whenever the phone fails
     * checkLength with bounds 11 and 11; this sign carries only the phone number.
     */
    private void validateValidateInput() {
        mValidatePhoneFetch.phone = mPhone.getText().toString();
        mValidatePhoneFetch.setSign("{\"mobileNum\":\"" + mPhone.getText().toString() + "\"}");
        if (mCurrentTime > 0 || !Preconditions.checkLength(mValidatePhoneFetch.phone, 11, 11)) {
            mValidate.setEnabled(false);
        } else {
            mValidate.setEnabled(true);
        }
    }

    /**
     * Enables the bind button only when the phone passes checkLength with bounds 11 and 11 and the
     * code passes with bounds 1 and Integer.MAX_VALUE; the sign sends the phone as username, the
     * code as pwd, and a fixed type field.
     */
    private void validateBindPhoeInput() {
        bindPhoneFetch.phone = mPhone.getText().toString();
        bindPhoneFetch.validateCode = mValidateCode.getText().toString();
        bindPhoneFetch.setSign("{\"username\":\"" + bindPhoneFetch.phone + "\",\"pwd\":\"" + bindPhoneFetch.validateCode + "\",\"type\":\"2\"}");
        if (!Preconditions.checkLength(bindPhoneFetch.phone, 11, 11)) {
            mBind.setEnabled(false);
        } else if (!Preconditions.checkLength(bindPhoneFetch.validateCode, 1, Integer.MAX_VALUE)) {
            mBind.setEnabled(false);
        } else {
            mBind.setEnabled(true);
        }
    }

    /**
     * The counter is set before posting, so the first tick, which runs on the button's message
     * queue, counts down from 120.
     */
    private void startCountdown() {
        mValidate.setEnabled(false);
        mCurrentTime = 120;
        mValidate.post(this);
    }

    /**
     * Enables the button directly and restores the resend label; run has already brought
     * mCurrentTime to zero, so later edits in validateValidateInput can keep it enabled.
     */
    private void stopCountdown() {
        mValidate.setEnabled(true);
        mValidate.removeCallbacks(this);
        mValidate.setText(R.string.button_resend);
    }
}

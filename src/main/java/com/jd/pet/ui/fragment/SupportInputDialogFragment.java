/*
 * A text input dialog that opens the soft keyboard on show and hides it on dismiss or cancel. show
 * stores the initial text, hint, button text, length limit and listener, then adds the fragment
 * with a state-loss-tolerant commit. onCreateDialog builds the view from those fields and applies
 * a length filter. The action button refuses empty text with a notification; otherwise it hands
 * the text to the listener and dismisses. A tap on the editTextContainer view dismisses without
 * reporting. The hint, button and limit survive recreation, but the listener is not saved, so
 * after recreation no listener is called.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jd.pet.R;
import com.jd.pet.ui.activity.BaseActivity;

public class SupportInputDialogFragment extends DialogFragment implements View.OnClickListener,
        DialogInterface.OnShowListener {
    /**
     * Initial text for the field, set only by show.
     */
    private String mValue;
    private int mButtonRes;
    private EditText mInput;
    /**
     * Obtained in onAttach, then used to show the keyboard in onShow and hide it in onDismiss and
     * onCancel.
     */
    private InputMethodManager mInputMethodManager;
    private String mHint;
    private int mLimit;
    private InputDialogFragment.OnInputCompleteListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_NoDimBehind);
        dialog.setContentView(R.layout.fragment_input);
        dialog.setOnShowListener(this);
        // Clearing both flags makes the dialog window focusable and able to take input from the
        // soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Clicks on this container go to onClick, which dismisses the dialog for this id.
        dialog.findViewById(R.id.editTextContainer).setOnClickListener(this);

        // Recreated, the dialog takes its hint, button and limit back from its saved state; the
        // field's text comes back with the dialog's own state.
        if (null != savedInstanceState) {
            mHint = savedInstanceState.getString("hint");
            mButtonRes = savedInstanceState.getInt("buttonRes");
            mLimit = savedInstanceState.getInt("limit");
        }
        mInput = (EditText) dialog.findViewById(R.id.input);
        mInput.setText(mValue);
        // Caps the number of characters that can be typed. The shorter show overload passes
        // Integer.MAX_VALUE, and a limit of 0 would block all typing.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimit)});
        Button action = (Button) dialog.findViewById(R.id.action);
        action.setOnClickListener(this);
        // A resource id of zero or less keeps the layout's own button text.
        if (mButtonRes > 0) {
            action.setText(mButtonRes);
        }
        mInput.setHint(mHint);
        return dialog;
    }

    public void show(FragmentManager manager, InputDialogFragment.OnInputCompleteListener listener, String hint, int buttonRes, String value) {
        show(manager, listener, hint, buttonRes, value, Integer.MAX_VALUE);
    }

    public void show(FragmentManager manager, InputDialogFragment.OnInputCompleteListener listener, String hint, int buttonRes, String value, int limit) {
        mValue = value;
        mButtonRes = buttonRes;
        mListener = listener;
        mHint = hint;
        mLimit = limit;
        // commitAllowingStateLoss lets show run after the activity has saved its state without
        // throwing, at the risk of that add being lost.
        manager.beginTransaction().add(this, "input").commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("hint", mHint);
        outState.putInt("buttonRes", mButtonRes);
        outState.putInt("limit", mLimit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editTextContainer) {
            dismiss();
        } else {
            // Empty text keeps the dialog open and shows a notification; getActivity() must be a
            // BaseActivity for this cast to succeed.
            if (TextUtils.isEmpty(mInput.getText().toString())) {
                ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, R.string.notification_null_content);
            } else {
                // The listener is null after recreation because it is never saved, so the text is
                // then dropped and the dialog still closes.
                if (null != mListener) {
                    mListener.onInputComplete(mInput.getText().toString());
                }
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if it was shown implicitly, matching the
        // SHOW_IMPLICIT request in onShow.
        mInputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mInputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mInput.requestFocus();
        // Focus is requested before the keyboard is asked for, because showSoftInput acts on the
        // focused view.
        mInputMethodManager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }
}

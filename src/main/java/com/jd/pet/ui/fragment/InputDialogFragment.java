/*
 * Shows a text input in a custom dialog and hands the entered text to a listener when the action
 * button is pressed. show stores the initial value, hint, button label, listener and length limit,
 * then adds the fragment itself, and onCreateDialog builds the dialog from those fields. The soft
 * keyboard opens when the dialog shows and is hidden on dismiss or cancel. A zero-length entry is
 * rejected with a notification. A tap on the editTextContainer view closes the dialog without
 * reporting anything.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jd.pet.R;
import com.jd.pet.ui.activity.BaseActivity;

/**
 * 带输入框的DialogFragment
 */
public class InputDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnShowListener {

    private OnInputCompleteListener mListener;
    private String mValue;
    /**
     * String resource id for the button label; zero or less keeps the layout's own label.
     */
    private int mButtonRes;
    private String mHint;
    /**
     * Maximum input length; the five-argument show passes Integer.MAX_VALUE, so there is
     * effectively no limit.
     */
    private int mLimit;

    public interface OnInputCompleteListener {
        public void onInputComplete(String data);
    }

    private InputMethodManager mInputMethodManager;
    private EditText mInput;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched on attach so the keyboard calls in onShow, onDismiss and onCancel all have it.
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_NoDimBehind);
        dialog.setContentView(R.layout.fragment_input);

        dialog.setOnShowListener(this);
        // Clearing these flags lets the dialog window take focus and receive the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.findViewById(R.id.editTextContainer).setOnClickListener(this);
        mInput = (EditText) dialog.findViewById(R.id.input);
        mInput.setText(mValue);
        // setFilters replaces any filters the layout set, leaving only the length cap.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimit)});

        Button action = (Button) dialog.findViewById(R.id.action);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(this);
        if (mButtonRes > 0) {
            action.setText(mButtonRes);
        }
        mInput.setHint(mHint);
        return dialog;
    }

    public void show(FragmentManager manager,OnInputCompleteListener listener,String hint,int buttonRes,String value){
        show(manager,listener,hint,buttonRes,value,Integer.MAX_VALUE);
    }

    public void show(FragmentManager manager,OnInputCompleteListener listener,String hint,int buttonRes,String value,int limit){
        mValue = value;
        mButtonRes = buttonRes;
        mListener = listener;
        mHint = hint;
        mLimit = limit;
        // Retained, as the form that shows it is, so the values and the listener outlive a
        // recreation of the activity.
        setRetainInstance(true);
        // commitAllowingStateLoss keeps show from throwing after the activity has saved its state,
        // at the price that this add can be lost on restore.
        manager.beginTransaction().add(this,"input").commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editTextContainer) {
            dismiss();
        } else {
            // TextUtils.isEmpty rejects only null or zero-length text; whitespace counts as
            // content.
            if (TextUtils.isEmpty(mInput.getText().toString())){
                ((BaseActivity)getActivity()).showNotification(R.drawable.ic_failed, R.string.notification_null_content);
            }else{
                if (mListener != null) {
                    // The listener is optional; without one a non-empty entry just closes the
                    // dialog.
                    mListener.onInputComplete(mInput.getText().toString());
                }
                dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog closed here by a recreation must not remove the retained fragment when its
        // dismissal arrives.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // HIDE_IMPLICIT_ONLY matches the SHOW_IMPLICIT request in onShow and leaves a keyboard the
        // user opened explicitly alone.
        mInputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mInputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Focus is requested first because showSoftInput acts on the focused view.
        mInput.requestFocus();
        mInputMethodManager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }
}

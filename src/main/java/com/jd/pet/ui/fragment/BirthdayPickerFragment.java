/*
 * A platform DialogFragment around a DatePickerDialog. getFragment builds it and attaches the
 * callback, and onCreateDialog opens the picker on the current date. The picker then calls
 * onDateSet, which turns the chosen day into a formatted string for OnBirthdaySelectedListener.
 */
package com.jd.pet.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import com.jd.pet.constants.Constants;

import java.util.Calendar;

/**
 * Date picker dialog starting at today. The picked day goes to the listener formatted with
 * DATE_FORMATE.
 */
public class BirthdayPickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private OnBirthdaySelectedListener mListener;

    /**
     * The listener is set on the instance, not in the arguments, so a fragment recreated by the
     * system has none and a picked date is dropped.
     */
    public static Fragment getFragment(Context context, OnBirthdaySelectedListener listener) {
        // Fragment.instantiate gives an instance with no arguments, so the listener field is the
        // only state this fragment carries.
        BirthdayPickerFragment fragment = (BirthdayPickerFragment) Fragment.instantiate(context, BirthdayPickerFragment.class.getName());
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based and DatePickerDialog takes them the same way, so no month
        // shift is needed here or in onDateSet.
        return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (null != mListener) {
            Calendar date = Calendar.getInstance();
            // The time of day from getInstance stays as it is; only the year, month and day are
            // replaced by the picked ones.
            date.set(year, month, dayOfMonth);
            mListener.onBirthdaySelected(Constants.DATE_FORMATE.format(date.getTime()));
        }
    }

    public interface OnBirthdaySelectedListener {
        void onBirthdaySelected(String birthday);
    }
}

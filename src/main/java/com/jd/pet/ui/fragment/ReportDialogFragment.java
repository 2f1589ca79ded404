/*
 * Shows a report dialog whose check boxes act as a single choice, and hands the chosen box's label
 * to a listener when the confirm button is pressed. onCreateDialog inflates the layout and uses
 * checkDeep to register this fragment on every check box and clear them all. onCheckedChanged
 * keeps at most one box checked and records its text in mReportContent, which onClick reads.
 * show(FragmentManager, listener) must be used so the listener is set before the dialog appears.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jd.pet.R;
import com.jd.pet.ui.activity.BaseActivity;

public class ReportDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener,
        DialogInterface.OnClickListener {

    /**
     * Set only by show(FragmentManager, listener); it stays null when the plain DialogFragment
     * show is used, and then a confirmed choice is dropped.
     */
    private OnReportContentSelectedListener mListener;

    /** The root view whose check boxes are walked by {@link #checkDeep(ViewGroup, boolean)}. */
    private ViewGroup mCheckBoxContainer;

    /**
     * Label text of the checked box, or null when none is checked; onClick treats null as no
     * selection.
     */
    private String mReportContent;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mCheckBoxContainer = (ViewGroup)LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_report, null);
        checkDeep(mCheckBoxContainer, false);
        builder.setTitle(R.string.title_report).setView(mCheckBoxContainer)
                .setPositiveButton(R.string.button_confirm, this)
                .setNegativeButton(R.string.button_cancel, null);

        return builder.create();
    }

    /**
     * Walks the view tree depth-first, so check boxes nested in inner layouts are reached too;
     * views that are neither check boxes nor groups are skipped.
     */
    private void checkDeep(ViewGroup parent, boolean isChecked) {
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof CheckBox) {
                ((CheckBox)child).setOnCheckedChangeListener(this);
                ((CheckBox)child).setChecked(isChecked);
            } else if (child instanceof ViewGroup) {
                checkDeep((ViewGroup)child, isChecked);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking every box also unchecks buttonView, and the box checked before runs this
            // listener with false, which clears mReportContent; so the re-check and the assignment
            // must come after this call.
            checkDeep(mCheckBoxContainer, false);

            buttonView.setChecked(isChecked);

            mReportContent = buttonView.getText().toString();
        } else {
            mReportContent = null;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With nothing selected, a notification is shown instead of calling the listener.
        if (mReportContent == null) {
            ((BaseActivity)getActivity()).showNotification(R.drawable.ic_failed,
                    R.string.notification_no_report_type);
        } else {
            if (mListener != null) {
                mListener.onReportContentSelected(mReportContent);
            }
        }
    }

    public void show(FragmentManager fm, OnReportContentSelectedListener listener) {
        mListener = listener;

        super.show(fm, "report");
    }

    public static interface OnReportContentSelectedListener {
        void onReportContentSelected(String content);
    }
}

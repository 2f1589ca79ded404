/*
 * Provides a dialog fragment whose onCreateDialog returns the dialog built by the base
 * DialogFragment implementation.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SignInRequiredDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        return super.onCreateDialog(savedInstanceState);
    }
}

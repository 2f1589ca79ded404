/*
 * Shows a dialog built from a custom layout whose own cancel and confirm buttons are used instead
 * of the builder's buttons. Cancel only dismisses the dialog; confirm opens AccountBindActivity
 * and then dismisses it.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jd.pet.R;
import com.jd.pet.ui.activity.AccountBindActivity;

public class BindConfirmDialogFragment extends DialogFragment {
    /**
     * Bound from the inflated layout in onCreateDialog; null until that method runs.
     */
    private Button cancel;
    private Button confirm;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bind_dialog,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        cancel = (Button) v.findViewById(R.id.bind_cancel);
        confirm = (Button) v.findViewById(R.id.bind_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from this fragment, so the click relies on the fragment still being
                // attached to its activity.
                startActivity(new Intent(getActivity(), AccountBindActivity.class));
                dismiss();
            }
        });
        builder.setView(v);
        return builder.create();
    }
}

/*
 * Shows a confirm/cancel dialog with a custom layout after a pet is saved. Confirm opens
 * AddAdoptActivity for the pet handed to show, and either button then finishes the host activity.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jd.pet.R;
import com.jd.pet.result.PetResult;
import com.jd.pet.ui.activity.AddAdoptActivity;

public class AdoptDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Set only through show(FragmentManager, PetResult), with the pet AddOrEditPetFragment builds
     * from the submitted values.
     */
    private PetResult mResult;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                                  .inflate(R.layout.fragment_adopt,
                                           null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view)
               .setPositiveButton(R.string.button_confirm, this)
               .setNegativeButton(R.string.button_cancel, this);

        return builder.create();
    }

    /**
     * Stores the pet before showing the dialog under the fixed tag "adopt", so it is available
     * when a button is pressed.
     */
    public void show(FragmentManager fm, PetResult pet) {
        mResult = pet;
        super.show(fm, "adopt");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivity(AddAdoptActivity.getIntent(getActivity(), mResult));
        }
        // Runs for both buttons, so cancelling also closes the activity that hosted the form.
        getActivity().finish();
    }
}

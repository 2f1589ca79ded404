/*
 * Dialog offering three search types; a tap on one of the three option views starts the matching
 * search activity and then closes the dialog.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.jd.pet.R;
import com.jd.pet.ui.activity.SearchAdoptActivity;
import com.jd.pet.ui.activity.SearchPhotoActivity;
import com.jd.pet.ui.activity.SearchQuestionActivity;

public class SearchChooseDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_choose, null);
        // Each of the three option views gets this fragment as click listener; onClick tells them
        // apart by view id.
        view.findViewById(R.id.photo).setOnClickListener(this);
        view.findViewById(R.id.question).setOnClickListener(this);
        view.findViewById(R.id.adopt).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.photo: {
            startActivity(SearchPhotoActivity.getIntent(getActivity()));

            break;
        }

        case R.id.question: {
            startActivity(SearchQuestionActivity.getIntent(getActivity()));

            break;
        }

        case R.id.adopt: {
            startActivity(SearchAdoptActivity.getIntent(getActivity()));

            break;
        }
        }

        // Closing here, after startActivity, means the dialog is gone when the user comes back
        // from the search screen.
        dismiss();
    }
}

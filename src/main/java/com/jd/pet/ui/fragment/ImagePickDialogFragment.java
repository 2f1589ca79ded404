/*
 * Offers two ways to get images: taking a photo or picking several from a gallery. The chosen
 * activity is started for result from a parent activity or fragment, so that parent receives the
 * result under one of the two request codes. Either show overload records the output file, the
 * pick limit and the parent. onSaveInstanceState and onCreateDialog carry the file and limit
 * across recreation. Item 0 of R.array.photos starts the camera, and item 1 starts the gallery.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jd.pet.R;

import java.io.File;

import me.evvedor.multichoicegallery.MultiChoiceGallery;

public class ImagePickDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The parent matches these in onActivityResult to tell a camera result from a gallery one.
     */
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 0xfffd;
    public static final int REQUEST_CODE_PICK_IMAGE = 0xfffe;

    /**
     * The camera writes the photo here; only the capture choice uses it.
     */
    private File mOutput;
    /**
     * Maximum gallery selection; zero or less sends no "Limit" extra.
     */
    private int mLimit;
    private Activity mParentActivity;
    private Fragment mParentFragment;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated, the dialog takes the output and limit back from its saved state, and its
        // parent is the target fragment or else the new activity.
        if (savedInstanceState != null) {
            mOutput = (File) savedInstanceState.getSerializable("output");
            mLimit = savedInstanceState.getInt("limit");
            mParentFragment = getTargetFragment();
            // With no target fragment the parent becomes the new activity; with one,
            // mParentActivity is nulled so onClick routes through the fragment.
            mParentActivity = mParentFragment == null ? getActivity() : null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.photos, this).setNegativeButton(R.string.button_cancel, null);
        return builder.create();
    }

    public void show(FragmentManager manager, Activity activity, File output, int limit) {
        mLimit = limit;
        mOutput = output;
        mParentActivity = activity;
        super.show(manager, "ImagePick");
    }

    public void show(FragmentManager manager, Fragment fragment, File output, int limit) {
        mLimit = limit;
        mOutput = output;
        mParentFragment = fragment;
        // The FragmentManager keeps the target fragment across recreation, which is how
        // onCreateDialog gets the parent back.
        setTargetFragment(fragment, 0);
        super.show(manager, "ImagePick");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("output", mOutput);
        outState.putInt("limit", mLimit);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int requestCode = 0;
        Intent intent = null;
        switch (which) {
            case 0:
                // Capture needs mounted external storage for the output file; without it a toast
                // is shown and nothing starts.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getActivity(), R.string.notification_no_sd_card_found, Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera saves to the file URI of mOutput, so mOutput must be set for this
                // choice.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutput));
                requestCode = REQUEST_CODE_CAPTURE_IMAGE;
                break;
            case 1:
                intent = new Intent(getActivity(), MultiChoiceGallery.class);
                if (mLimit > 0) {
                    intent.putExtra("Limit", mLimit);
                }
                requestCode = REQUEST_CODE_PICK_IMAGE;
                break;
        }
        // The activity parent takes precedence; otherwise the fragment starts the activity, so its
        // own onActivityResult gets the result.
        if (mParentActivity != null) {
            mParentActivity.startActivityForResult(intent, requestCode);
        } else {
            mParentFragment.startActivityForResult(intent, requestCode);
        }
    }
}

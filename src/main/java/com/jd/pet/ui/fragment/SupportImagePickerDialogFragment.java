/*
 * A dialog that offers two image sources: taking a photo into a given file, or choosing from a
 * multi-choice gallery. One of the show overloads must be called first, because it stores the
 * output file, the selection limit and either a parent activity or a parent fragment. The chosen
 * intent is started from that parent, so the picked or captured image arrives in the parent's
 * onActivityResult under one of the two request codes. The output file and limit are saved across
 * recreation, and the parent is recovered from the target fragment or the current activity.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.jd.pet.R;

import java.io.File;

import me.evvedor.multichoicegallery.MultiChoiceGallery;

public class SupportImagePickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The parent's onActivityResult receives this code for a photo written to mOutput, and
     * REQUEST_CODE_PICK_IMAGE for a gallery pick.
     */
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 0xfffd;
    public static final int REQUEST_CODE_PICK_IMAGE = 0xfffe;
    private File mOutput;
    /**
     * The maximum number of gallery selections; it is passed to the gallery only when above zero.
     */
    private int mLimit;
    private Activity mParentActivity;
    private Fragment mParentFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated, the dialog takes the output and limit back from its saved state, and its
        // parent is the target fragment or else the new activity.
        if (null != savedInstanceState) {
            mOutput = (File) savedInstanceState.getSerializable("output");
            mLimit = savedInstanceState.getInt("limit");
            mParentFragment = getTargetFragment();
            // Only one parent is set: the target fragment when there is one, otherwise the
            // activity.
            mParentActivity = null == mParentFragment ? getActivity() : null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.photos, this).setNegativeButton(R.string.button_cancel, null);
        return builder.create();
    }

    public void show(FragmentManager manager, Activity parentActivity, File output, int limit) {
        mLimit = limit;
        mOutput = output;
        mParentActivity = parentActivity;
        super.show(manager, "ImagePick");
    }

    public void show(FragmentManager manager, Fragment parentFragment, File output, int limit) {
        mLimit = limit;
        mOutput = output;
        mParentFragment = parentFragment;
        // Registering the parent as target fragment is what lets onCreateDialog find it again
        // after recreation.
        setTargetFragment(parentFragment, 0);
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
        Intent intent = null;
        int requestCode = 0;
        switch (which) {
            case 0:
                String sdCardStatus = Environment.getExternalStorageState();
                // The camera path needs mounted external storage; otherwise a toast is shown and
                // nothing is started.
                if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getActivity(), R.string.notification_no_sd_card_found, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write its image to the mOutput file rather
                    // than return it in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutput));
                    requestCode = REQUEST_CODE_CAPTURE_IMAGE;
                }
                break;
            case 1:
                intent = new Intent(getActivity(), MultiChoiceGallery.class);
                // A limit of zero or less is left out, so the gallery falls back to its own
                // default.
                if (mLimit > 0) {
                    intent.putExtra("Limit", mLimit);
                }
                requestCode = REQUEST_CODE_PICK_IMAGE;
                break;
            default:
                break;
        }

        // An activity parent is preferred; otherwise the fragment starts the intent, so the result
        // is routed to that fragment.
        if (null != mParentActivity) {
            mParentActivity.startActivityForResult(intent, requestCode);
        } else {
            mParentFragment.startActivityForResult(intent, requestCode);
        }
    }

}

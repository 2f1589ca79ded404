/*
 * Shows a confirmation dialog whose message is a string resource and whose confirm button runs a
 * caller-supplied listener. show stores the message id and listener before showing. onCreateDialog
 * inflates a TextView layout and fills it with that id. Cancel only closes the dialog.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.jd.pet.R;

/**
 * 确认删除对话框
 */
public class DeleteConfirmDialogFragment extends DialogFragment {

	private DialogInterface.OnClickListener mListener;

    private int mContent;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		TextView contentTxt = (TextView) LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_delete_confirm, null);
		// mContent is a resource id, so setText(int) looks it up; it must be a valid string id set
		// through show.
		contentTxt.setText(mContent);
		builder.setPositiveButton(R.string.button_confirm, mListener)
				.setNegativeButton(R.string.button_cancel, null)
				.setView(contentTxt);
		return builder.create();
	}

    public void show(FragmentManager manager, int content,DialogInterface.OnClickListener positiveClickListener ){
        mListener = positiveClickListener;
        mContent=content;
        super.show(manager, "deleteConfirm");
    }
}

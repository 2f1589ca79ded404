/*
 * A support DialogFragment built as an AlertDialog from public fields. The caller fills them in
 * after getFragment and before showing it, and the fragment itself is the positive button's click
 * listener.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Confirm dialog: the message with a positive and a negative button. Only the positive button
 * calls dialogListener; the negative one just dismisses. The fields are set before show().
 */
public class DialogMessageFragment extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * These fields live on the instance only and not in an arguments Bundle; onCreateDialog reads
	 * them as they are when the dialog is built.
	 */
	public String message;

	public String positiveButton;

	public String negativeButton;

	public FragmentDialogListener dialogListener;

	public static DialogMessageFragment getFragment() {
		return new DialogMessageFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(positiveButton, this)
				.setNegativeButton(negativeButton, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button reaches this method, since the negative one has a null
		// listener. dialogListener must be set, as it is called with no null check.
		dialogListener.onFragmentDialogListener();
	}
}

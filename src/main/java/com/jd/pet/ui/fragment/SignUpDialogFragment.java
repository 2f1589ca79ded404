/*
 * Shows a sign-up success prompt with two buttons, and both finish the host activity. The positive
 * button finishes it directly; the negative button first opens UpdateUserActivity to fill in user
 * details.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.jd.pet.R;
import com.jd.pet.ui.activity.UpdateUserActivity;

public class SignUpDialogFragment extends DialogFragment{
	private DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int choose) {
			
			switch(choose){
			case DialogInterface.BUTTON_POSITIVE:
				getActivity().finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// The new activity is launched first, then the dialog is dismissed and the host
				// finished.
				startActivity(new Intent(getActivity(),UpdateUserActivity.class));
				dismiss();
				getActivity().finish();
				break;
			}
		}
	};
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.sign_success_tip);
		builder.setPositiveButton(R.string.sign_skip, onClickListener)
		.setNegativeButton(R.string.sign_user_info, onClickListener);
		return builder.create();
	}
	
	/**
	 * Adds the dialog under the fixed tag "signUpTip".
	 */
	public void show(FragmentManager fragmentManager){
		super.show(fragmentManager, "signUpTip");
	}

}

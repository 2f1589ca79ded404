/*
 * An empty DialogFragment subclass with no behavior of its own.
 */
package com.jd.pet.ui.fragment;

import android.support.v4.app.DialogFragment;

public class FindFamilyDialogFragment extends DialogFragment {
}

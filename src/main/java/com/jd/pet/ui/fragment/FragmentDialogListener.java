/*
 * Declares one no-argument callback for notifying a listener, carrying no data.
 */
package com.jd.pet.ui.fragment;

public interface FragmentDialogListener {
    public void onFragmentDialogListener();
}

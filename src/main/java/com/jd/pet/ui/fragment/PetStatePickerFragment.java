/*
 * Shows a dialog with one number picker listing every state read from the database and, when the
 * confirm button is pressed, passes the state last picked to a listener. onCreateDialog builds the
 * view and keeps the picker in mState, and onActivityCreated then fills it, so the dialog must
 * exist first. Each scroll of the picker updates mCurrentSelectedState, which onClick hands on;
 * cancel has no listener, so it reports nothing.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.jd.pet.R;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.State;

import java.util.List;

public class PetStatePickerFragment extends DialogFragment implements NumberPicker.OnValueChangeListener, DialogInterface.OnClickListener {

    private NumberPicker mState;

    /**
     * States in database order; picker value i indexes this list, so the picker labels and the
     * list must stay in the same order.
     */
    private List<State> mStateList;

    /**
     * Null until onActivityCreated seeds it with the first state, then kept in step with the
     * picker by onValueChange.
     */
    private State mCurrentSelectedState;

    /**
     * The listener is set on the instance; a listener that is a fragment is also the target, which
     * onClick falls back on in a fragment recreated by the system.
     */
    public static Fragment getFragment(Context context, OnPetStateSelectedListener listener) {
        PetStatePickerFragment fragment = (PetStatePickerFragment) Fragment.instantiate(context, PetStatePickerFragment.class.getName());
        fragment.setOnPetStateSelectedListener(listener);
        if (listener instanceof Fragment) {
            fragment.setTargetFragment((Fragment) listener, 0);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final View view = LayoutInflater.from(activity).inflate(R.layout.fragment_pet_state_picker, null);
        mState = (NumberPicker) view.findViewById(R.id.state);
        mState.setOnValueChangedListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view).setTitle(R.string.title_pet_state).setPositiveButton(R.string.button_confirm, this).setNegativeButton(R.string.button_cancel, null);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mStateList = DatabaseAccessor.instance(this.getActivity()).queryAllState();
        mState.setDisplayedValues(extractDisplayValues(mStateList));
        mState.setMinValue(0);
        mState.setMaxValue(mStateList.size() - 1);
        mState.setWrapSelectorWheel(false);
        // Setting values in code does not notify the picker's listener, so the first state is
        // stored by hand; without this, confirming without scrolling would report null.
        onValueChange(mState, 0, 0);
    }

    private String[] extractDisplayValues(List<State> data) {
        String[] result = new String[data.size()];
        for (int i = 0, size = result.length; i < size; i++) {
            result[i] = data.get(i).label;
        }
        return result;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal is the picker index, e.g. 2 selects the third state in mStateList.
        mCurrentSelectedState = mStateList.get(newVal);
    }

    public void setOnPetStateSelectedListener(OnPetStateSelectedListener listener) {
        mListener = listener;
    }

    private OnPetStateSelectedListener mListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null == mListener) {
            mListener = (OnPetStateSelectedListener) getTargetFragment();
        }
        // With neither a listener nor a target fragment the choice is dropped.
        if (null != mListener) {
            mListener.onPetStateSelected(mCurrentSelectedState);
        }
    }

    public interface OnPetStateSelectedListener {
        void onPetStateSelected(State state);
    }
}

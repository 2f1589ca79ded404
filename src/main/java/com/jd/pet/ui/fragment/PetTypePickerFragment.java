/*
 * Shows a dialog with two linked number pickers, a class of pet and a type within that class, and
 * hands the confirmed pair to a listener. Classes are read from the database in onActivityCreated,
 * which uses the pickers found in onCreateDialog. Every change of the class picker rebuilds the
 * type picker from that class's foreign collection of types and resets it to the first entry.
 * Every change of the type picker looks up the chosen type by its position in that collection.
 * onClick passes the current class and type to the listener, falling back on the target fragment.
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

import com.j256.ormlite.dao.ForeignCollection;
import com.jd.pet.R;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.PetClassType;
import com.jd.pet.database.model.PetType;

import java.util.List;

public class PetTypePickerFragment extends DialogFragment implements DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener {

    private NumberPicker mClassType;

    private NumberPicker mType;

    private List<PetClassType> mPetClassTypeList;

    /**
     * Both current fields are set only by onValueChange; they start filled because
     * onActivityCreated calls it by hand.
     */
    private PetClassType mCurrentPetClassType;

    private PetType mCurrentPetType;

    public static Fragment getFragment(Context context, OnPetTypeSelectedListener listener) {
        PetTypePickerFragment fragment = (PetTypePickerFragment) Fragment.instantiate(context, PetTypePickerFragment.class.getName());
        fragment.setOnPetTypeSelectedListener(listener);
        // A listener that is a fragment is also the target, which onClick falls back on in a
        // fragment recreated by the system.
        if (listener instanceof Fragment) {
            fragment.setTargetFragment((Fragment) listener, 0);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final View view = LayoutInflater.from(activity).inflate(R.layout.fragment_pet_type_picker, null);
        mClassType = (NumberPicker) view.findViewById(R.id.classType);
        mType = (NumberPicker) view.findViewById(R.id.type);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view).setTitle(R.string.title_pet_type).setPositiveButton(R.string.button_confirm, this).setNegativeButton(R.string.button_cancel, null);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPetClassTypeList = DatabaseAccessor.instance(this.getActivity()).queryAllPetClassType();

        int count = mPetClassTypeList.size();
        String[] petClassTypeListString = new String[mPetClassTypeList.size()];

        for (int i = 0; i < count; i++) {
            PetClassType petClassType = mPetClassTypeList.get(i);
            petClassTypeListString[i] = petClassType.name;
        }

        mClassType.setMinValue(0);
        mClassType.setMaxValue(count - 1);
        mClassType.setWrapSelectorWheel(false);
        // NumberPicker reads displayed values by the picker's value minus its minimum, so this
        // array must have one entry per class, which holds because count and the array come from
        // the same list.
        mClassType.setDisplayedValues(extractPetClassTypeDisplayValues(mPetClassTypeList));
        mClassType.setOnValueChangedListener(this);
        mClassType.setValue(0);

        // Setting the value in code does not notify the listener, so the first class, and through
        // it the first type of that class, is stored by hand.
        onValueChange(mClassType, 0, 0);
    }

    private String[] extractPetClassTypeDisplayValues(List<PetClassType> data) {
        String[] result = new String[data.size()];
        for (int i = 0, size = result.length; i < size; i++) {
            PetClassType petClassType = data.get(i);
            result[i] = petClassType.name;
        }
        return result;
    }

    /**
     * A ForeignCollection has no index access, so names are copied in iteration order, the same
     * order getPetTypeByIndex walks to map a picker index back to a type.
     */
    private String[] extractPetTypeDisplayValues(ForeignCollection<PetType> data) {
        String[] result = new String[data.size()];
        int i = 0;
        for (PetType petType : data) {
            result[i++] = petType.name;
        }
        return result;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only the class picker rebuilds the other one; any other picker is handled as the type
        // picker.
        if (picker == mClassType) {
            mCurrentPetClassType = mPetClassTypeList.get(newVal);
            ForeignCollection<PetType> petTypeList = mCurrentPetClassType.petTypies;
            // Cleared first so that raising the max beyond the previous class's type count cannot
            // read past the old display array, e.g. when moving from a class with 2 types to one
            // with 5.
            mType.setDisplayedValues(null);
            mType.setMinValue(0);
            mType.setMaxValue(petTypeList.size() - 1);
            mType.setWrapSelectorWheel(false);
            mType.setDisplayedValues(extractPetTypeDisplayValues(petTypeList));
            // Registered on each rebuild; setting the same listener again has no further effect.
            mType.setOnValueChangedListener(this);
            // The type picker is reset to the first type of the new class, and because setValue
            // does not notify, that type is stored by the call below.
            mType.setValue(0);
            onValueChange(mType, 0, 0);
        } else {
            // newVal is a position in the current class's collection, e.g. 1 gives its second
            // type.
            mCurrentPetType = getPetTypeByIndex(mCurrentPetClassType.petTypies, newVal);
        }
    }

    /**
     * Counts positions while iterating and stops at the match; an index past the end leaves null.
     */
    private PetType getPetTypeByIndex(ForeignCollection<PetType> data, int index) {
        PetType petType = null;
        int i = 0;
        for (PetType type : data) {
            if (i++ != index) {
                continue;
            }
            petType = type;
            break;
        }
        return petType;
    }

    public void setOnPetTypeSelectedListener(OnPetTypeSelectedListener listener) {
        mListener = listener;
    }

    private OnPetTypeSelectedListener mListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null == mListener) {
            mListener = (OnPetTypeSelectedListener) getTargetFragment();
        }
        if (null != mListener) {
            mListener.onPetTypeSelected(mCurrentPetClassType, mCurrentPetType);
        }
    }

    public interface OnPetTypeSelectedListener {
        void onPetTypeSelected(PetClassType petClassType, PetType petType);
    }

}

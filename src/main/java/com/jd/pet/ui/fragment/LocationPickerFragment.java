/*
 * Lets the user choose a province and then one of its cities on two number-picker wheels, and
 * reports the pair to a listener when confirmed. onCreateDialog builds the pickers.
 * onActivityCreated loads every province from the local database, fills the province wheel and
 * selects the first province, which fills the city wheel. onValueChange keeps the current province
 * and city fields in step with the wheels. The confirm button passes those fields to the listener.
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
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.Province;

import java.util.List;

public class LocationPickerFragment extends DialogFragment implements DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener {

    private NumberPicker mProvince;
    private NumberPicker mCity;
    private List<Province> mProvinceList;

    /**
     * The listener is set on this instance only and is not kept across recreation.
     */
    public static Fragment getFragment(Context context, OnLocationSelectedListener listener) {
        LocationPickerFragment locationPickerFragment = (LocationPickerFragment)Fragment.instantiate(context, LocationPickerFragment.class.getName());
        locationPickerFragment.setOnLocationSelectedListener(listener);
        return locationPickerFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View v = LayoutInflater.from(activity).inflate(R.layout.fragment_location_picker, null, false);

        //初始化省份选择框
        mProvince = (NumberPicker) v.findViewById(R.id.province);
        mProvince.setOnValueChangedListener(this);
        //初始化城市选择框
        mCity = (NumberPicker) v.findViewById(R.id.city);
        mCity.setOnValueChangedListener(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(v)
                .setTitle(R.string.title_pet_location)
                .setPositiveButton(R.string.button_confirm, this)
                .setNegativeButton(R.string.button_cancel, null);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化省份数据
        List<Province> provinceList = DatabaseAccessor.instance(getActivity()).queryAllProvince();
        mProvinceList = provinceList;
        //更新省份选择
        mProvince.setMinValue(0);
        // Wheel values are indexes into mProvinceList, from 0 to size - 1, and the displayed names
        // line up with them.
        mProvince.setMaxValue(provinceList.size() - 1);
        mProvince.setWrapSelectorWheel(false);
        // Cities for province 0 are then loaded by calling onValueChange directly, since setting
        // picker values in code does not fire the listener.
        mProvince.setDisplayedValues(extractProvinceDisplayValues(provinceList));
        //初始化城市数据
        onValueChange(mProvince, 0, 0);
    }

    public interface OnLocationSelectedListener {
        public void onLoacatonSelected(Province province, City city);
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        mListener = listener;
    }

    private OnLocationSelectedListener mListener;

    private String[] extractProvinceDisplayValues(List<Province> data) {
        // Names are copied in list order, so display index i is province i.
        int size = data.size();
        String[] values = new String[size];
        for (int index = 0; index < size; index++) {
            Province result = data.get(index);
            values[index] = result.name;
        }
        return values;
    }

    private String[] extractCityDisplayValues(ForeignCollection<City> data) {
        // The collection is walked in iteration order, the same order getCityByIndex uses, so
        // display index and lookup index agree.
        int size = data.size();
        String[] values = new String[size];
        int index = 0;
        for (City city : data) {
            values[index] = city.name;
            index++;
        }
        return values;
    }

    /**
     * Updated only by onValueChange and read when confirming.
     */
    private Province mCurrentSelectedProvince;
    private City mCurrentSelectedCity;

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == mProvince) {
            mCurrentSelectedProvince = mProvinceList.get(newVal);
            ForeignCollection<City> cityList = mCurrentSelectedProvince.cities;

            // The old display array is cleared before the range changes, so the previous
            // province's names never sit against the new range.
            mCity.setDisplayedValues(null);
            mCity.setMinValue(0);
            mCity.setMaxValue(cityList.size() - 1);
            mCity.setWrapSelectorWheel(false);
            mCity.setDisplayedValues(extractCityDisplayValues(cityList));
            mCity.setOnValueChangedListener(this);

            // The first city is selected and recorded by a direct call, since setValue does not
            // notify; picking any province resets the city to index 0.
            mCity.setValue(0);
            onValueChange(mCity, 0, 0);
        } else {
            // The city is found by position in the province's collection; an index past its end
            // yields null.
            mCurrentSelectedCity = getCityByIndex(mCurrentSelectedProvince.cities, newVal);
        }
    }

    /**
     * Linear walk: targetIndex 2 returns the third city in iteration order, or null when there are
     * fewer.
     */
    private City getCityByIndex(ForeignCollection<City> data, int targetIndex) {
        int index = 0;
        for (City city : data) {
            if (index == targetIndex) {
                return city;
            }
            index++;
        }
        return null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mListener != null) {
            // Reports the last values recorded by onValueChange; nothing happens when no listener
            // was set.
            mListener.onLoacatonSelected(mCurrentSelectedProvince, mCurrentSelectedCity);
        }
    }
}

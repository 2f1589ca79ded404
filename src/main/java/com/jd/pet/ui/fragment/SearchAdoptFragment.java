/*
 * Adoption search list that keeps its filter values in a SearchAdoptFetch and shows an empty view
 * once results arrive. The setters only write to the fetch, so the caller must start a new load
 * before the filters show in the list.
 */
package com.jd.pet.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.pet.R;
import com.jd.pet.fetch.ListFetch;
import com.jd.pet.fetch.SearchAdoptFetch;
import com.jd.pet.result.StatusListResult;
import com.jd.pet.result.StatusResult;

import java.util.ArrayList;

public class SearchAdoptFragment extends StatusFragment {

    private View mEmpty;

    private SearchAdoptFetch mSearchAdoptFetch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_adopt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmpty = view.findViewById(R.id.empty);
    }

    @Override
    protected ListFetch onCreateFetch() {
        mSearchAdoptFetch = new SearchAdoptFetch(mActivity);
        return mSearchAdoptFetch;
    }

    /**
     * Works only after onCreateFetch has created the fetch; before that the field is null.
     */
    public void setClassType(long classType) {
        mSearchAdoptFetch.classTypeCode = classType;
    }

    public void setType(long type) {
        mSearchAdoptFetch.typeCode = type;
    }

    public void setProvince(long province) {
        mSearchAdoptFetch.provinceCode  = province;
    }

    public void setCity(long city) {
        mSearchAdoptFetch.cityCode = city;
    }

    public void setGender(int gender) {
        mSearchAdoptFetch.gender = gender;
    }
    @Override
    protected void onDisplayData(Loader<StatusListResult> loader, StatusListResult response,
            ArrayList<StatusResult> data) {
        // The empty view is attached only when a result is shown, so an empty list does not
        // display it before the first load ends.
        getPullToRefreshListView().getRefreshableView().setEmptyView(mEmpty);

        super.onDisplayData(loader, response, data);
    }
}

/*
 * Photo search list whose keyword comes from the arguments built by getFragment and can be changed
 * later with setKeyword, which reloads at once. The fetch is created in onCreateFetch from those
 * arguments, and onDisplayData attaches the empty view before handing the result to the base
 * class.
 */
package com.jd.pet.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.pet.R;
import com.jd.pet.fetch.ListFetch;
import com.jd.pet.fetch.SearchPhotoFetch;
import com.jd.pet.result.StatusListResult;
import com.jd.pet.result.StatusResult;

import java.util.ArrayList;

public class SearchPhotoFragment extends StatusFragment {

    private static final String EXTRA_KEYWORD = "keyword";

    private View mEmpty;

    private SearchPhotoFetch mSearchPhotoFetch;

    /**
     * Creates the fragment through Fragment.instantiate and stores the keyword under
     * EXTRA_KEYWORD; onCreateFetch reads it back with no null check on the arguments, so the
     * fragment has to be created here.
     */
    public static Fragment getFragment(Context context, String keyword) {
        Fragment fragment = Fragment.instantiate(context,
                SearchPhotoFragment.class.getName());

        Bundle args = new Bundle();
        args.putString(EXTRA_KEYWORD, keyword);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_photo_and_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmpty = view.findViewById(R.id.empty);
    }

    @Override
    protected ListFetch onCreateFetch() {
        mSearchPhotoFetch = new SearchPhotoFetch(mActivity);
        // A keyword that was never stored stays null, since getString returns null for a missing
        // key.
        mSearchPhotoFetch.keyword = getArguments().getString(EXTRA_KEYWORD);

        return mSearchPhotoFetch;
    }

    public void setKeyword(String keyword) {
        mSearchPhotoFetch.keyword = keyword;

        // Reload sends the new keyword right away, so the fetch must already exist, meaning
        // onCreateFetch has to have run first.
        reload();
    }

    @Override
    protected void onDisplayData(Loader<StatusListResult> loader, StatusListResult response,
            ArrayList<StatusResult> data) {
        // Set here rather than in onViewCreated, so the empty view shows up only after a result,
        // not while the first search is still loading.
        getPullToRefreshListView().getRefreshableView().setEmptyView(mEmpty);
        super.onDisplayData(loader, response, data);
    }
}

/*
 * Pet search list built on RemoteListFragment: setters fill the filter fields of a SearchPetFetch,
 * and each refresh or scroll to the bottom sends it with the session token. onRefresh resets to
 * page 1 and counts refreshes, onLoadMore advances the page, and onDisplayData clears the list for
 * page 1 before appending, ending paging when a page holds fewer than ten entries. A banner
 * (mAllPetLinear) shows a message when the first page is empty or, after the first refresh, when
 * the server rejects the pet name.
 */
package com.jd.pet.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renribex.net.parser.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.fetch.SearchPetFetch;
import com.jd.pet.parser.PetSearchListParser;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.result.PetSearchListResult;
import com.jd.pet.result.PetSearchResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.VisitNestActivity;
import com.jd.pet.ui.adapter.PetSearchListAdapter;

import java.util.ArrayList;

public class SearchPetFragment extends
        RemoteListFragment<SearchPetFetch, PetSearchResult, PetSearchListResult> implements
        DialogInterface.OnClickListener {

    private LinearLayout mAllPetLinear;
    private TextView mAllPet;
    /** the remote fetch. */
    private SearchPetFetch mSearchPetFetch;

    /**
     * Counts calls to onRefresh; onLoadError uses it to skip the name-error banner on the first
     * refresh, which the base onActivityCreated posts when mIsCreated is false.
     */
    private int refreshCount = 0;

    /**
     * Mirrors fetch.page for onDisplayData, which shows the empty-result banner only for page 1.
     */
    private int currentPage = 1;

    /**
     * True when no filter is set: every code is 0 and the name is null or empty.
     */
    public boolean isSearchNull() {
        return (mSearchPetFetch.classTypeCode == 0L)
                && (mSearchPetFetch.typeCode == 0L)
                && mSearchPetFetch.provinceCode == 0L
                && mSearchPetFetch.cityCode == 0L
                && mSearchPetFetch.status == 0L
                && (mSearchPetFetch.name == null || mSearchPetFetch.name.equals(""));
    }

    public void setClassType(long classType) {
        mSearchPetFetch.classTypeCode = classType;
    }

    public void setType(long type) {
        mSearchPetFetch.typeCode = type;
    }

    public void setProvince(long province) {
        mSearchPetFetch.provinceCode = province;
    }

    public void setCity(long city) {
        mSearchPetFetch.cityCode = city;
    }

    public void setStatus(long status) {
        mSearchPetFetch.status = status;
    }

    public void setName(String name) {
        mSearchPetFetch.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pet_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first refresh that super.onActivityCreated may post runs later on the UI thread, so
        // mAllPetLinear, which onRefresh uses, is assigned below before it runs.
        super.onActivityCreated(savedInstanceState);

        mAllPetLinear = (LinearLayout)getView().findViewById(R.id.allPetLinear);
        mAllPet = (TextView)getView().findViewById(R.id.allPet);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountDetailResult accountDetailResult = Session.instance(mActivity).accountDetail;

        PetSearchResult petSearchResult = (PetSearchResult)parent.getItemAtPosition(position);

        long visitInfoId = petSearchResult.userInfoId;

        // visiting one's own nest is marked by id 0.
        if (accountDetailResult != null && visitInfoId == accountDetailResult.userInfoId) {
            visitInfoId = 0;

        }

        startActivity(VisitNestActivity.getIntent(mActivity, petSearchResult.userNick, visitInfoId,
                petSearchResult.petId));

    }

    @Override
    protected SearchPetFetch onCreateFetch() {
        mSearchPetFetch = new SearchPetFetch(mActivity);
        return mSearchPetFetch;
    }

    @Override
    protected JsonParser<PetSearchListResult> onCreateParser() {
        return new PetSearchListParser(mActivity);
    }

    @Override
    protected boolean onLoadMore(SearchPetFetch fetch, ArrayList<PetSearchResult> data) {
        // Always returns true, so each scroll to the bottom while not loading requests the next
        // page; paging stops only through setHasNoMoreData in onDisplayData or onLoadError.
        fetch.page++;
        currentPage = fetch.page;
        Session session = Session.instance(mActivity);
        // The token is read again for each request, from the current session.
        fetch.token = session.token;

        return true;

    }

    @Override
    protected boolean onLoadCache(SearchPetFetch fetch, ArrayList<PetSearchResult> data) {
        // No cache is kept, so the load-more footer stays off until a first page of ten or more
        // entries arrives.
        return false;
    }

    @Override
    protected BaseAdapter onCreateAdapter(ArrayList<PetSearchResult> data) {
        return new PetSearchListAdapter(data, mActivity);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh always restarts from the first page; onDisplayData then sees page 1 and
        // replaces the list rather than appending.
        getFetch().page = 1;
        currentPage = 1;
        refreshCount++;

        // Hides any earlier banner; onDisplayData or onLoadError shows it again when the new
        // result calls for it.
        mAllPetLinear.setVisibility(View.GONE);

        Session session = Session.instance(mActivity);
        getFetch().token = session.token;

        super.onRefresh(refreshView);

    }

    @Override
    protected void onDisplayData(Loader<PetSearchListResult> loader, PetSearchListResult response,
            ArrayList<PetSearchResult> data) {
        int size = response.petList.size();
        // Example: a fresh search with no hits gives size 0 on page 1 and shows the label; an
        // empty page 3 reached by scrolling just hides it.
        if (size == 0 && currentPage == 1) {
            mAllPet.setText(R.string.label_all_pet);
            mAllPetLinear.setVisibility(View.VISIBLE);
        } else {
            mAllPetLinear.setVisibility(View.GONE);
        }

        // for refreshing to load more data.
        int page = getFetch().page;
        if (1 == page) {
            data.clear();
        }

        // Pages are taken as ten entries: 7 entries means no more data, so the footer and scroll
        // listener are removed, while exactly 10 keeps loading more.
        setHasNoMoreData(10 > response.petList.size());
        data.addAll(response.petList);

    }

    @Override
    protected void onLoadError(PetSearchListResult response) {
        // response is null when nothing was loaded, so the error code is only checked on a
        // non-null response.
        if (response != null && "pet_name_error".equals(response.errorCode)) {
            // Example: the automatic first refresh sets refreshCount to 1, so a name error there
            // shows no banner; a second refresh raising it to 2 does.
            if (refreshCount > 1)
            {
                mAllPet.setText(R.string.label_pet_param);
                mAllPetLinear.setVisibility(View.VISIBLE);
            }

        } else {
            mActivity.showNotification(R.drawable.ic_failed,
                    response == null ? getString(R.string.notification_connection_error)
                            : response.errorMessage);

        }
        // Any error empties the list and stops paging, so a failed load-more also drops the pages
        // already shown.
        setHasNoMoreData(true);
        getData().clear();

        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

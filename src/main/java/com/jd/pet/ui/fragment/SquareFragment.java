package com.jd.pet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarActivity;

public class SquareFragment extends Fragment implements NavigationBar.OnNavigationListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a NavigationBarActivity. The bar is set to list mode and
        // its list is filled from sign_up_tabs.
        NavigationBar navigationBar = ((NavigationBarActivity) getActivity()).getNavigationBar();
        navigationBar.setNavigationMode(NavigationBar.NAVIGATION_MODE_LIST);
        navigationBar.setListNavigationCallbacks(
                ArrayAdapter.createFromResource(
                        getActivity(),
                        R.array.sign_up_tabs,
                        android.R.layout.simple_dropdown_item_1line
                ),
                this
        );
    }

    @Override
    public void onNavigationItemSelected(int itemPosition, long itemId) {}
}

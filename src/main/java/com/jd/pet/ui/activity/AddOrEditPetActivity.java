/*
 * Hosts the fragment that adds a new pet or edits an existing one. Callers build the launch intent
 * with getIntent, which stores the pet in the shared cache and passes only the returned key as an
 * extra. onContentChanged reads the pet back by that key, sets the edit title when a pet is found,
 * and adds the fragment only if none is already there. Navigation clicks are then passed on to
 * that fragment.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renribex.content.CacheManager;
import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.result.PetResult;
import com.jd.pet.ui.fragment.AddOrEditPetFragment;

public class AddOrEditPetActivity extends BaseActivity {

    private AddOrEditPetFragment mAddPetFragment;

    private static final String EXTRA_PET = "Pet";

    public static Intent getIntent(Context context, PetResult pet) {
        Intent intent = new Intent(context, AddOrEditPetActivity.class);
        // The intent carries the cache key rather than the pet itself, so the pet is looked up
        // again on the receiving side.
        intent.putExtra(EXTRA_PET, CacheManager.getInstance().addData(pet));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pet);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        PetResult pet = (PetResult) CacheManager.getInstance().
                getData(getIntent().getStringExtra(EXTRA_PET));

        // With no pet found the layout's default title is kept, which covers the add case.
        if(pet != null) {
            getNavigationBar().setTitle(R.string.title_edit_pet);
        }

        // The tag check keeps a second fragment from being added when the activity is recreated
        // and its fragment restored; the restored one is kept instead.
        mAddPetFragment = (AddOrEditPetFragment) getFragmentManager().findFragmentByTag("AddOrEditPetFragment");
        if(mAddPetFragment == null) {
            // The pet, or null, is handed to the fragment, which decides between add and edit.
            mAddPetFragment = (AddOrEditPetFragment) AddOrEditPetFragment.getFragment(this, pet);
            getFragmentManager().beginTransaction().add(R.id.container, mAddPetFragment, "AddOrEditPetFragment").commit();
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        super.onNavigationItemClick(item);

        // mAddPetFragment is the added or the restored fragment.
        if(mAddPetFragment instanceof NavigationBarImpl.OnNavigationItemClickListener) {
            mAddPetFragment.onNavigationItemClick(item);
        }
    }

}

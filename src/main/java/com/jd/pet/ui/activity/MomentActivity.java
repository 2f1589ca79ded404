/*
 * Shows the moments of one pet, which getIntent passes as a Serializable PetResult.
 * onContentChanged titles the navigation bar with the pet's name, sets back mode, and adds a
 * MomentFragment for the pet's id unless one is already attached.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.result.PetResult;
import com.jd.pet.ui.fragment.MomentFragment;

public class MomentActivity extends BaseActivity {
	private static final String EXTRA_PET = "Pet";

	public static Intent getIntent(final Context context, PetResult pet) {
		Intent intent = new Intent(context, MomentActivity.class);
		intent.putExtra(EXTRA_PET, pet);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moment);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// The pet extra must be present, since its name and id are read without a null check, so
		// launch only through getIntent(context, pet).
		PetResult pet = (PetResult) getIntent().getSerializableExtra(EXTRA_PET);
		NavigationBar navigationBar = getNavigationBar();
		// title_moment is formatted with the pet's name as its argument.
		navigationBar.setTitle(getString(R.string.title_moment, pet.name));
		navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);

		// Tagged "MomentFragment" so the fragment can be looked up by that tag; a restored one is kept.
		if (getSupportFragmentManager().findFragmentByTag("MomentFragment") == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, MomentFragment.getFragment(this, pet.id, 0L),
					"MomentFragment").commit();
		}
	}
}

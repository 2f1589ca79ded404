/*
 * Hosts a MasterCardFragment for the user id passed in the intent, adding it to its container in
 * onCreate and exposing the id through getUserInfoId.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jd.pet.R;
import com.jd.pet.ui.fragment.MasterCardFragment;

public class MasterCardActivity extends  BaseActivity {
	public static final String EXTRA_USER_ID = "userInfoId";
	/**
	 * Stays 0 when the intent has no EXTRA_USER_ID.
	 */
	private long userInfoId = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mastercard);
		userInfoId = this.getIntent().getLongExtra(EXTRA_USER_ID, 0L);
		Fragment masterCard = MasterCardFragment.getFragment(this, userInfoId);
		getSupportFragmentManager().beginTransaction().add(R.id.masterCardContainer, masterCard).commit();
	}
	
	public long getUserInfoId(){
		return userInfoId;
	}
	

}

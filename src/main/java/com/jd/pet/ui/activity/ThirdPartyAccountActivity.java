/*
 * Inflates the third-party account layout and adds no behaviour of its own.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;

import com.jd.pet.R;

public class ThirdPartyAccountActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_third_party_account);
	}

}

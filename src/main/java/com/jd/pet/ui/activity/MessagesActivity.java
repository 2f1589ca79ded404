/*
 * Hosts the MessageFragment declared in the layout and passes navigation-bar clicks on to it. The
 * fragment is looked up by id after setContentView inflates it. BaseActivity handles each click
 * first, then the click is forwarded when the fragment implements the navigation click listener.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.ui.fragment.MessageFragment;

public class MessagesActivity extends BaseActivity {
	private MessageFragment messageFragment;
	public static Intent getIntent(final Context context) {
		Intent intent = new Intent(context, MessagesActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		messageFragment=(MessageFragment) getSupportFragmentManager().findFragmentById(R.id.messageList);
	}
	@Override
	public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
		super.onNavigationItemClick(item);
		// instanceof is false for null, so a missing fragment just skips forwarding.
		if(messageFragment instanceof NavigationBarImpl.OnNavigationItemClickListener){
			messageFragment.onNavigationItemClick(item);
		}
	}
}

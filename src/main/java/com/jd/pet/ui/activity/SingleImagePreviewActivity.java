/*
 * Shows one image file, passed as a serializable extra, in a PhotoView with a delete icon in the
 * navigation bar; the caller learns which button was used through the result code.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class SingleImagePreviewActivity extends BaseActivity {

	private PhotoView mPhoto;

	private static final String EXTRA_FILE = "File";

	public static Intent getIntent(Context context, File file) {
		Intent intent = new Intent(context, SingleImagePreviewActivity.class);
		intent.putExtra(EXTRA_FILE, file);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		mPhoto = (PhotoView) findViewById(R.id.photo);
		Glide.with(this).load((File) getIntent().getSerializableExtra(EXTRA_FILE)).into(mPhoto);

		NavigationBar navigationBar = getNavigationBar();
		navigationBar.setTitle("");
		navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
		navigationBar.setSecondaryNavigationButtonIcon(R.drawable.ic_delete);
	}

	/**
	 * The secondary item, shown with the delete icon, sets RESULT_OK and finishes. Every other
	 * item sets RESULT_CANCELED, and all items are still passed on to the base handler afterwards.
	 */
	@Override
	public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
		if (item == NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM) {
			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_CANCELED);
		}
		super.onNavigationItemClick(item);
	}

}

/*
 * Shows one system message, with its HTML body and clickable links and its formatted creation
 * time, under a back-navigation bar whose primary button finishes the activity.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.utils.DateUtils;

public class MessageDetailActivity extends BaseActivity {
	/**
	 * Static, so the values are shared by every instance and each onCreate overwrites them.
	 */
	private static String content;

	private static long  createTime;

	private TextView messageContent;

	private TextView messageDate;
	/**
	 * Adds no extras, so callers must put "content" and "createTime" themselves. This static
	 * overload is separate from the instance getIntent() called in onCreate.
	 */
	public static Intent getIntent(final Context context) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before bindDataAndEvent, which renders them; a missing createTime becomes 0.
		content = getIntent().getStringExtra("content");
		createTime = getIntent().getLongExtra("createTime", 0);
		setContentView(R.layout.activity_message_detail);
		bindDataAndEvent();
	}
	private void bindDataAndEvent() {
		messageContent = (TextView) findViewById(R.id.message_content);
		messageDate=(TextView) findViewById(R.id.message_date);
		messageDate.setText(DateUtils.formatTime(createTime));
		// LinkMovementMethod lets the links made by Html.fromHtml respond to taps.
		messageContent.setMovementMethod(LinkMovementMethod.getInstance());
		messageContent.setText(Html.fromHtml(content));
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
		getNavigationBar().setTitle(R.string.message_sys);
	}

	@Override
	public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
		switch (item) {
		case PRIMARY_NAVIGATION_ITEM:
			finish();
			break;
		default:
			break;
		}
	}
}

/*
 * An ArrayAdapter over a string-array resource. Its closed spinner view uses the platform's simple
 * item layout with the text turned white, while the drop-down rows keep the platform's drop-down
 * layout as it is.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The drop-down list of the navigation bar, one row per item of a string array; an item's id is
 * its position. The selected item shows in white on the bar.
 */
public class NavigationListAdapter extends ArrayAdapter<CharSequence> {

	public NavigationListAdapter(Context context, int arrayResId) {
		super(context, android.R.layout.simple_spinner_item, context.getResources().getTextArray(arrayResId));
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Only the closed view is recoloured; getDropDownView is not overridden, so the rows of
		// the open list keep the default text colour.
		view.setTextColor(Color.WHITE);
		return view;
	}
}

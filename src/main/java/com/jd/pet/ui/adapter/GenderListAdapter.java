/*
 * Gender filter list with three fixed rows. Position 0 means any gender and shows
 * label_all_gender. Position 1 is Gender.MALE and position 2 is Gender.FEMALE, and their labels
 * are read from each gender's nameRes string resource.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.constants.Gender;

public class GenderListAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
	private String mAllGender;

	public GenderListAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllGender = context.getString(R.string.label_all_gender);
	}

	public int getCount()
	{
		return 3;
	}

	/**
	 * 获取item的内容
	 */
	public Gender getItem(int position)
	{
		Gender gender = null;
		// Any position other than 1 or 2 leaves gender null, which getView shows as the all-gender
		// label.
		switch (position)
		{
			case 1:
				gender = Gender.MALE;
				break;

			case 2:
				gender = Gender.FEMALE;
				break;
		}
		return gender;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// A new row is inflated only when none is recycled; the title is found and set on
			// every call.
			convertView = mInflater.inflate(R.layout.layout_search_filter_item, parent, false);
		}

		Gender result = getItem(position);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(result == null ? this.mAllGender : mContext.getString(result.nameRes));

		return convertView;
	}
}

/*
 * Filter list of cities with an extra leading "all" row. Position 0 maps to no city and shows the
 * label_all_province text, and each later position p shows the name from mData.get(p - 1).
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.database.model.City;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
	private ArrayList<City> mData;
	private String mAllCity;

	public CityListAdapter(Context context, ArrayList<City> data)
	{
		mInflater = LayoutInflater.from(context);
		mData = data;
		mAllCity = context.getString(R.string.label_all_province);
	}

	public int getCount()
	{
		// Example: three cities give four rows. A null list gives no rows, not even the "all" row.
		return this.mData == null ? 0 : this.mData.size() + 1;
	}

	/**
	 * 获取item的内容
	 */
	public City getItem(int position)
	{
		return position <= 0 ? null : this.mData.get(position - 1);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.layout_search_filter_item, parent, false);
		}

		// A null result marks the leading row. The title view is looked up again on every bind,
		// since no holder is kept.
		City result = getItem(position);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(result == null ? this.mAllCity : result.name);

		return convertView;
	}
}

/*
 * Builds a settings list that mixes section labels and item rows. addLableItem and addItem append
 * to mData in call order, and label rows also record their index in mSeparatorsSet.
 * getItemViewType checks that set, and getView inflates and fills a different layout for each
 * type, reusing recycled rows through view holders kept as view tags.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class AccountSetupAdapter extends BaseAdapter
{
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	/**
	 * Holds the indices of label rows in mData as autoboxed Integers, which contains(position) in
	 * getItemViewType matches. Example: addLableItem("A"), then addItem(...), then
	 * addLableItem("B") stores 0 and 2, so position 1 is an item row.
	 */
	private TreeSet mSeparatorsSet = new TreeSet();
	private ArrayList<SetupResult> mData = new ArrayList<SetupResult>();
	private LayoutInflater mInflater;

	public class LableViewHolder
	{
		public TextView textView;
	}

	public class ListViewHolder
	{
		public TextView textView;
		public ImageView imageView;
		public TextView contentView;
	}

	public AccountSetupAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
	}

	public void addLableItem(final String item)
	{
		final SetupResult setupResult = new SetupResult();
		setupResult.lable = item;
		mData.add(setupResult);
		// The size after adding, minus one, is the position of the entry just appended. This holds
		// only while entries are never removed or reordered.
		mSeparatorsSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	public void addItem(final String lable, Integer image, final String... info)
	{
		final SetupResult setupResult = new SetupResult();
		setupResult.lable = lable;
		setupResult.image = image;
		// Only the first extra string is kept. With none, info stays null and the row's content
		// text is set empty.
		if (info != null && info.length > 0)
		{
			setupResult.info = info[0];
		}
		mData.add(setupResult);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount()
	{
		// With two types, the list only passes back a convertView that was inflated for the same
		// type, which is what makes the getTag casts below match the holder class.
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		LableViewHolder separatorViewHolder = null;
		ListViewHolder listViewHolder = null;

		switch (type)
		{
			case TYPE_ITEM:
				if (convertView == null)
				{
					listViewHolder = new ListViewHolder();
					convertView = mInflater.inflate(R.layout.layout_account_setup_item, parent, false);
					listViewHolder.textView = (TextView) convertView.findViewById(R.id.setupLable);
					listViewHolder.textView.setTextSize(16);
					listViewHolder.imageView = (ImageView) convertView.findViewById(R.id.setupImage);
					listViewHolder.contentView = (TextView) convertView.findViewById(R.id.contentLabel);
					convertView.setTag(listViewHolder);
				}
				else
				{
					listViewHolder = (ListViewHolder) convertView.getTag();
				}
				// Every field is rewritten on each bind, so a recycled row keeps nothing from the
				// entry it showed before.
				listViewHolder.imageView.setImageResource(mData.get(position).image);
				listViewHolder.textView.setText(mData.get(position).lable);
				listViewHolder.contentView.setText(mData.get(position).info);
				break;
			case TYPE_SEPARATOR:
				if (convertView == null)
				{
					separatorViewHolder = new LableViewHolder();
					convertView = mInflater.inflate(R.layout.layout_account_setup_lable, parent, false);
					separatorViewHolder.textView = (TextView) convertView.findViewById(R.id.baseSetupLable);
					separatorViewHolder.textView.setTextSize(16);
					convertView.setTag(separatorViewHolder);
				}
				else
				{
					separatorViewHolder = (LableViewHolder) convertView.getTag();
				}
				separatorViewHolder.textView.setText(mData.get(position).lable);
				break;
		}
		return convertView;
	}

	class SetupResult
	{
		public String lable;
		public int image;
		public String info;
	}
}

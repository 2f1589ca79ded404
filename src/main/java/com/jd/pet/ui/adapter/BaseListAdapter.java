/*
 * Template adapter that subclasses fill by supplying the data and per-type view hooks. getCount
 * loads mData through onLoadData on first use, and notifyDataSetInvalidated reloads it. For a
 * fresh row, getView calls onCreateListItemView and then onBindViewHolder and stores the holder as
 * the view tag. On every bind it then sets holder.item and calls onConfigListItem.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.List;

public abstract class BaseListAdapter<T, V extends BaseListAdapter.ViewHolder> extends BaseAdapter
{
	protected List<T> mData;

	protected Context mContext;
	protected LayoutInflater mInflater;

	public class ViewHolder
	{
		public T item;
	}

	public List<T> getData()
	{
		return mData;
	};

	@Override
	public int getCount()
	{
		if (mData == null)
		{
			mData = onLoadData();
		}
		return mData.size();
	}

	@Override
	public T getItem(int position)
	{
		// Positions at or past the end give null instead of throwing.
		return position >= mData.size() ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// mContext and mInflater are taken from the parent on the first call, so loadImageAsync
		// and any subclass code that uses mContext depend on getView having run once.
		if (mInflater == null)
		{
			mContext = parent.getContext();
			mInflater = LayoutInflater.from(mContext);
		}

		int type = getItemViewType(position);
		T item = getItem(position);

		V viewHolder;
		if (convertView == null)
		{
			convertView = onCreateListItemView(mInflater, type, parent);
			viewHolder = onBindViewHolder(convertView, type);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (V) convertView.getTag();
		}

		// The item is set before onConfigListItem on every bind, so listeners on a recycled holder
		// see the row's current item.
		viewHolder.item = item;
		onConfigListItem(position, viewHolder, item, type);
		return convertView;
	}

	public abstract List<T> onLoadData();

	public abstract View onCreateListItemView(LayoutInflater mInflater, int type, ViewGroup parent);

	public abstract V onBindViewHolder(View convertView, int type);

	public abstract void onConfigListItem(int position, V holder, T item, int type);

	@Override
	public void notifyDataSetInvalidated()
	{
		this.mData = onLoadData();
		super.notifyDataSetInvalidated();
	}

	protected void loadImageAsync(String url, ImageView imageView)
	{
		loadImageAsync(url, imageView, 0);
	};

	protected void loadImageAsync(String url, ImageView imageView, int placeHolder)
	{
		if (url == null || url.trim().length() == 0)
		{
			return;
		}

		// The Glide request is bound to mContext, and animation is turned off even when no
		// placeholder is given.
		DrawableRequestBuilder<String> requestCreator = Glide.with(mContext).load(url).dontAnimate();
		if (placeHolder != 0)
		{
			requestCreator.placeholder(placeHolder).dontAnimate();
		}
		requestCreator.into(imageView);
	}
}

/*
 * Lists activities from a caller-supplied list, showing each one's thumbnail, its name and, for
 * state 1, a formatted start-to-end period. getView reuses rows through a ViewHolder tag.
 * loadImageAsync hands the thumbnail URL to the Glide RequestManager created for the constructor's
 * context, and convertToDate and convertToString turn the stored time strings into display text.
 */
package com.jd.pet.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jd.pet.R;
import com.jd.pet.database.model.Active;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActiveAdapter extends BaseAdapter
{
	private LayoutInflater mInflater = null;
	/**
	 * The list is held by reference, and getCount and getView read it directly, so the caller's
	 * changes show after notifyDataSetChanged.
	 */
	private List<Active> actives;
	private RequestManager glide;

	public ActiveAdapter(Context context, List<Active> actives)
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.actives = actives;
		this.glide = Glide.with(context);
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return super.areAllItemsEnabled();
	}

	@Override
	public int getCount()
	{
		return actives.size();
	}

	@Override
	public Object getItem(int position)
	{
		return actives.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			holder = new ViewHolder();
			// The row is inflated with a null root, so its root layout parameters are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.fragment_market_active_item, null);
			holder.activeImg = (ImageView) convertView.findViewById(R.id.activeImg);
			holder.activeTitle = (TextView) convertView.findViewById(R.id.activeTitle);
			holder.activeTime = (TextView) convertView.findViewById(R.id.activeTime);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// getCount already equals actives.size(), so this guard only matters if the list shrinks
		// between the count and the bind.
		if (actives != null && actives.size() > 0)
		{
			Active active = actives.get(position);
			loadImageAsync(active.getThumbnails(), holder.activeImg, R.drawable.image_download_ing);

			holder.activeTitle.setText(active.getName());

			// The time range is written only when state is 1. In other rows activeTime is cleared,
			// so a recycled row shows no other activity's period.
			if (active.getState() == 1)
			{
				String endTime = active.getEndTime();
				String startTime = active.getStartTime();

				// Both values are parsed as "yyyy-MM-dd HH:mm:ss". The two output patterns differ
				// only by the space before the hour.
				endTime = convertToString(convertToDate(endTime), "yyyy年MM月dd日 HH:mm");
				startTime = convertToString(convertToDate(startTime), "yyyy年MM月dd日HH:mm");

				holder.activeTime.setText("活动时间: " + startTime + " - " + endTime);
			}
			else
			{
				holder.activeTime.setText("");
			}
		}
		return convertView;
	}

	protected void loadImageAsync(String url, ImageView imageView, int placeHolder)
	{

		// A null or blank URL returns without starting a load and leaves the ImageView as it was.
		if (url == null || url.trim().length() == 0)
			return;

		DrawableTypeRequest<String> requestCreator = glide.load(url);
		// A zero resource id means no placeholder. Otherwise the placeholder shows while the image
		// loads, and animation is turned off.
		if (placeHolder != 0)
			requestCreator.placeholder(placeHolder).dontAnimate();

		requestCreator.into(imageView);
	}

	@SuppressLint("SimpleDateFormat")
	private Date convertToDate(String time)
	{
		Date date = null;
		try
		{
			// A new SimpleDateFormat is built on each call, so no formatter is shared between
			// rows. A null input yields null without parsing.
			date = time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		}
		catch (ParseException e)
		{
			// A string that does not match the pattern is logged, and null is returned.
			e.printStackTrace();
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	private String convertToString(Date date, String format)
	{
		// A date that could not be read is shown as an empty text.
		return date == null ? "" : new SimpleDateFormat(format).format(date);
	}

	private class ViewHolder
	{
		public ImageView activeImg;
		public TextView activeTitle;
		public TextView activeTime;
	}
}

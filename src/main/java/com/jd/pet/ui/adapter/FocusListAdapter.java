/*
 * Lists followed users from a caller-supplied list, or shows a single placeholder row when that
 * list is empty. getCount and getItem make an empty list look like one null item, and
 * getItemViewType turns null into TYPE_NO_FOCUS. The BaseListAdapter hooks then inflate and bind
 * either layout_focus_item or layout_no_focus_item. Tapping an avatar opens MasterCardActivity for
 * that row's user.
 */
package com.jd.pet.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.FocusResult;
import com.jd.pet.ui.activity.MasterCardActivity;

import java.util.ArrayList;
import java.util.List;

public class FocusListAdapter extends BaseListAdapter<FocusResult, BaseListAdapter.ViewHolder>
{
	private static final int TYPE_FOCUS = 0;
	private static final int TYPE_NO_FOCUS = 1;

	public FocusListAdapter(ArrayList<FocusResult> data)
	{
		this.mData = data;
	}

	@Override
	public List<FocusResult> onLoadData()
	{
		return this.mData;
	}

	@Override
	public int getCount()
	{
		int count = super.getCount();
		// BaseListAdapter.getCount loads mData through onLoadData when needed. An empty list still
		// yields one row, for the placeholder.
		return count == 0 ? 1 : count;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public FocusResult getItem(int position)
	{
		// Position 0 of an empty list is the placeholder. Other positions use the base lookup,
		// which gives null past the end.
		if (position == 0 && this.mData.size() == 0)
		{
			return null;
		}
		return super.getItem(position);
	}

	@Override
	public int getItemViewType(int position)
	{
		return getItem(position) == null ? TYPE_NO_FOCUS : TYPE_FOCUS;
	}

	@Override
	public void onConfigListItem(int position, BaseListAdapter.ViewHolder holder, FocusResult result, int type)
	{
		if (type == TYPE_FOCUS)
		{
			// Inside this class, ViewHolder names the nested subclass below rather than
			// BaseListAdapter.ViewHolder, so this cast reaches the avatar and text fields.
			ViewHolder focusHolder = (ViewHolder) holder;
			String avatar = "http://gateway.example/pic?" + "pic=http://images.example/pet/%s&width=%s&height=%s";
			int size = 200;
			avatar = String.format(avatar, result.avatar, size, size);
			this.loadImageAsync(avatar, focusHolder.avatar, R.drawable.user_no_avatar);
			focusHolder.name.setText(result.name);
			focusHolder.date.setText(Constants.STANDARD_DATE_FORMATE.format(result.createTime));
			// buddyName is filled with the same name value as name.
			focusHolder.buddyName.setText(result.name);
		}
	}

	@Override
	public BaseListAdapter.ViewHolder onBindViewHolder(View convertView, int type)
	{
		BaseListAdapter.ViewHolder holder = null;
		if (type == TYPE_FOCUS)
		{
			final ViewHolder viewHolder = new ViewHolder();
			holder = viewHolder;
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			// The holder listens to its own avatar and reads item when clicked; getView refreshes
			// item on each bind.
			viewHolder.avatar.setOnClickListener(viewHolder);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.buddyName = (TextView) convertView.findViewById(R.id.buddyName);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
		}
		else
		{
			// The placeholder row gets a plain base holder with no views.
			holder = new BaseListAdapter.ViewHolder();
		}
		return holder;
	}

	@Override
	public View onCreateListItemView(LayoutInflater mInflater, int type, ViewGroup parent)
	{
		View view;
		if (type == TYPE_FOCUS)
		{
			view = mInflater.inflate(R.layout.layout_focus_item, parent, false);
		}
		else
		{
			view = mInflater.inflate(R.layout.layout_no_focus_item, parent, false);
		}
		return view;
	}

	public class ViewHolder extends BaseListAdapter.ViewHolder implements View.OnClickListener
	{
		public ImageView avatar;
		public TextView name;
		public TextView buddyName;
		public TextView date;

		@Override
		public void onClick(View v)
		{
			FocusResult result = (FocusResult) item;
			switch (v.getId())
			{
				case R.id.avatar:
					final Intent intent = new Intent(mContext, MasterCardActivity.class);
					intent.putExtra("userInfoId", result.userId);
					mContext.startActivity(intent);
					break;
			}
		}
	}
}

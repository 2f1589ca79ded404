/*
 * Shows a status's comments as one flat list in which each comment row is followed by its reply
 * rows, with a single placeholder row when there are no rows at all. getCount and getItem walk
 * mData to map a flat position to a CommentResult or a ReplyResult, and getItemViewType picks one
 * of three layouts from that. The BaseListAdapter hooks then create, bind and fill the matching
 * holder. Avatar taps open MasterCardActivity, and the comment button calls back into the owning
 * StatusDetailActivity.
 */
package com.jd.pet.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.CommentResult;
import com.jd.pet.result.ReplyResult;
import com.jd.pet.result.Result;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseListAdapter<Result, BaseListAdapter.ViewHolder>
{
	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_REPLY = 1;
	private static final int TYPE_NO_COMMENT = 2;

	private StatusDetailActivity mActivity;

	/**
	 * The list is kept by reference, and each element is cast to CommentResult in getCount and
	 * getItem. It must therefore hold only comments, each with a non-null replyList.
	 */
	public CommentListAdapter(ArrayList data, StatusDetailActivity activity)
	{
		super();
		this.mData = data;
		this.mActivity = activity;
	}

	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		Result item = getItem(position);
		// A null item is the no-comment placeholder; otherwise the item's class chooses between
		// the comment and reply types.
		return item == null ? TYPE_NO_COMMENT : item instanceof CommentResult ? TYPE_COMMENT : TYPE_REPLY;
	}

	@Override
	public int getCount()
	{
		int count = super.mData.size();
		int items = count;
		for (int i = 0; i < count; i++)
		{
			CommentResult commentResult = (CommentResult) super.mData.get(i);
			items += commentResult.replyList.size();
		}
		// Example: comment A with two replies and comment B with none give 2 + 2 = 4 rows. With no
		// comments the count is 1, for the placeholder row.
		return items == 0 ? 1 : items;
	}

	@Override
	public Result getItem(int position)
	{
		if (position == 0 && super.mData.size() == 0)
		{
			return null;
		}

		// Each comment takes one position and each of its replies one more. In the example above,
		// getItem(3) steps past A (3 to 2) and its two replies (2 to 0), then returns B, while
		// getItem(2) returns A's second reply. Each call walks from the start of the list.
		for (Result result : super.mData)
		{
			if (position == 0)
			{
				return result;
			}
			CommentResult commentResult = (CommentResult) result;
			ArrayList<ReplyResult> replyList = commentResult.replyList;
			position--;
			for (ReplyResult reply : replyList)
			{
				if (position == 0)
				{
					return reply;
				}
				position--;
			}
		}
		return null;
	}

	@Override
	public List<Result> onLoadData()
	{
		// This returns the same list, so notifyDataSetInvalidated keeps using the list the caller
		// passed in and changes.
		return super.mData;
	}

	@Override
	public void onConfigListItem(int position, BaseListAdapter.ViewHolder holder, Result item, int type)
	{
		if (type == TYPE_COMMENT)
		{
			CommentResult commentResult = (CommentResult) item;
			CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

			// Builds a resized-avatar URL from the comment's avatar value, with width and height
			// both 200.
			String avatar = "http://gateway.example/pic?" + "pic=http://images.example/pet/%s&width=%s&height=%s";
			int size = 200;
			avatar = String.format(avatar, commentResult.avatar, size, size);
			this.loadImageAsync(avatar, commentViewHolder.avatar, R.drawable.user_no_avatar);
			commentViewHolder.content.setText(commentResult.content);
			commentViewHolder.name.setText(commentResult.name);
			commentViewHolder.date.setText(Constants.STANDARD_DATE_FORMATE.format(commentResult.createTime));
		}
		else if (type == TYPE_REPLY)
		{
			ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
			ReplyResult replyResult = (ReplyResult) item;
			replyViewHolder.name.setText(replyResult.name);
			// Reply text goes through a format string resource, with the reply content as its
			// argument.
			replyViewHolder.content.setText(mContext.getString(R.string.label_replay_content, replyResult.content));
		}
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Only comment rows are clickable as list items; reply and placeholder rows are not.
		return getItemViewType(position) == TYPE_COMMENT;
	}

	@Override
	public BaseListAdapter<Result, BaseListAdapter.ViewHolder>.ViewHolder onBindViewHolder(View convertView, int type)
	{
		ViewHolder holder = null;
		if (type == TYPE_COMMENT)
		{
			final CommentViewHolder commentViewHolder = new CommentViewHolder();
			commentViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			// The holder itself is the click listener and reads its item field at click time, so
			// after recycling it acts on the row it currently shows.
			commentViewHolder.avatar.setOnClickListener(commentViewHolder);
			commentViewHolder.comment = (ImageButton) convertView.findViewById(R.id.comment);
			commentViewHolder.comment.setOnClickListener(commentViewHolder);
			commentViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			commentViewHolder.date = (TextView) convertView.findViewById(R.id.date);
			commentViewHolder.content = (TextView) convertView.findViewById(R.id.content);
			holder = commentViewHolder;
		}
		else if (type == TYPE_REPLY)
		{
			final ReplyViewHolder replyViewHolder = new ReplyViewHolder();
			replyViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			replyViewHolder.content = (TextView) convertView.findViewById(R.id.content);
			holder = replyViewHolder;
		}
		else
		{
			// The placeholder row gets a plain holder, and onConfigListItem leaves that row
			// untouched.
			holder = new ViewHolder();
		}

		return holder;
	}

	@Override
	public View onCreateListItemView(LayoutInflater mInflater, int type, ViewGroup parent)
	{
		View view;
		if (type == TYPE_COMMENT)
		{
			view = mInflater.inflate(R.layout.layout_comment_item, parent, false);
		}
		else if (TYPE_REPLY == type)
		{
			view = mInflater.inflate(R.layout.layout_reply_item, parent, false);
		}
		else
		{
			view = mInflater.inflate(R.layout.layout_no_comment_item, parent, false);
		}
		return view;
	}

	public class CommentViewHolder extends ViewHolder implements View.OnClickListener
	{
		public ImageView avatar;
		public TextView name;
		public TextView date;
		public TextView content;
		public ImageButton comment;

		@Override
		public void onClick(View v)
		{
			CommentResult commentResult = (CommentResult) item;
			switch (v.getId())
			{
				case R.id.avatar:
					final Intent intent = new Intent(mContext, MasterCardActivity.class);
					intent.putExtra("userInfoId", commentResult.userId);
					mContext.startActivity(intent);
					break;

				case R.id.comment:
					mActivity.replay((CommentResult) item);
					break;
			}
		}
	}

	public class ReplyViewHolder extends ViewHolder
	{
		public TextView name;
		public TextView content;
	}
}

/*
 * Shows a fixed detail view as row 0, followed by the rows of whichever of three child adapters is
 * current (comments, likes or shares), with each child position shifted by one. View types are
 * split into blocks: 0 is the detail row, then one block each for the comment, focus and share
 * adapters in that order, so a recycled row never passes from one adapter to another. setAdapter
 * swaps the child adapter and refreshes the list.
 */
package com.jd.pet.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 第一项为宠志详情，其后为当前的评论/赞/分享列表
 */
public class StatusDetailListAdapter extends BaseAdapter {
    private static final int TYPE_DETAIL = 0;
    private CommentListAdapter mCommentListAdapter;
    private FocusListAdapter mFocusListAdapter;
    private ShareListAdapter mShareListAdapter;
    private View mDetail;
    private BaseAdapter mCurrentAdapter;

    public StatusDetailListAdapter(CommentListAdapter commentListAdapter,
            FocusListAdapter focusListAdapter,
            ShareListAdapter shareListAdapter,
            View detail) {
        mCommentListAdapter = commentListAdapter;
        mFocusListAdapter = focusListAdapter;
        mShareListAdapter = shareListAdapter;
        mDetail = detail;
    }

    public void setAdapter(BaseAdapter adapter) {
        mCurrentAdapter = adapter;
        notifyDataSetChanged();
    }

    public BaseAdapter getAdapter() {
        return mCurrentAdapter;
    }

    @Override
    public int getCount() {
        // With no current adapter the list holds only the detail row, so the count is 1.
        return 1 + (mCurrentAdapter != null ? mCurrentAdapter.getCount() : 0);
    }

    @Override
    public Object getItem(int position) {
        return getItemViewType(position) == TYPE_DETAIL ? null : mCurrentAdapter.getItem(position - 1);
    }

    @Override
    public boolean isEnabled(int position) {
        // The detail row at position 0 is always clickable; other rows follow the child adapter at
        // position - 1.
        return position > 0 ? mCurrentAdapter.isEnabled(position - 1) : true;
    }

    @Override
    public int getItemViewType(int position) {
        // Child types are offset by the sizes of the blocks before them. For example, if comments
        // use 2 types, a focus row of child type 0 becomes 1 + 2 + 0 = 3. Any current adapter
        // other than comments or focus is treated as the share block.
        return position == 0 ? TYPE_DETAIL :
                mCurrentAdapter == mCommentListAdapter ? 1 + mCurrentAdapter.getItemViewType(position - 1) :
                        mCurrentAdapter == mFocusListAdapter ? 1 + mCommentListAdapter.getViewTypeCount() + mCurrentAdapter.getItemViewType(position - 1) :
                                1 + mCommentListAdapter.getViewTypeCount() + mFocusListAdapter.getViewTypeCount() + mCurrentAdapter.getItemViewType(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the sum of all blocks, or the offsets from getItemViewType would run
        // past the declared range.
        return 1 + mCommentListAdapter.getViewTypeCount() + mFocusListAdapter.getViewTypeCount() + mShareListAdapter.getViewTypeCount();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The detail row always returns the same view object and ignores convertView.
        return getItemViewType(position) == TYPE_DETAIL ? mDetail : mCurrentAdapter.getView(position - 1, convertView, parent);
    }
}

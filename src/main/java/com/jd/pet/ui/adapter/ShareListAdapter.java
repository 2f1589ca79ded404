/*
 * Shows shares that match a query, or a single placeholder row when there are none. An empty list
 * still counts as one row, and that row's null item selects the no-share view type. Each type gets
 * its own layout and holder. Share rows load the avatar, name, date and content, and an avatar tap
 * opens MasterCardActivity for the sharing user.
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
import com.jd.pet.result.ShareResult;
import com.jd.pet.ui.activity.MasterCardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 满足条件的分享列表适配器
 *
 */
public class ShareListAdapter extends
        BaseListAdapter<ShareResult, BaseListAdapter.ViewHolder> {
    /**
     * View-type ids; they must stay below getViewTypeCount, which is 2.
     */
    private static final int TYPE_SHARE = 0;
    private static final int TYPE_NO_SHARE = 1;

    public ShareListAdapter(ArrayList<ShareResult> datas) {
        // Stores the list in the inherited mData, which onLoadData returns and getItem checks
        // directly.
        mData = datas;
    }

    @Override
    public int getCount() {
        // With no shares the count becomes 1, so one placeholder row appears.
        int count = super.getCount();
        return count == 0 ? 1 : count;
    }

    @Override
    public List<ShareResult> onLoadData() {
        return mData;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public ShareResult getItem(int position) {
        // With an empty list, position 0 returns null, which getItemViewType turns into the
        // placeholder type; otherwise the base class supplies the item.
        return position == 0 && mData.size() == 0 ? null : super
                .getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? TYPE_NO_SHARE : TYPE_SHARE;
    }

    @Override
    public void onConfigListItem(int position, BaseListAdapter.ViewHolder viewHolder,
            ShareResult data, int viewType) {
        // Placeholder rows have nothing to fill.
        if (viewType == TYPE_SHARE) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The avatar URL puts data.avatar into a fixed image-gateway address at 200 by 200,
            // with the no-avatar placeholder.
            String shareAvatar = String.format(
                    "http://gw.pet-app.example/pic?pic=http://img.pet-app.example/pet/%s&width=%s&height=%s",
                    data.avatar, 200, 200);
            loadImageAsync(shareAvatar, holder.avatar,
                    R.drawable.user_no_avatar);
            holder.name.setText(data.name);
            // createTime is formatted with the shared date format from Constants.
            holder.date.setText(Constants.STANDARD_DATE_FORMATE.format(data.createTime));
            holder.buddyName.setText(data.name);
            holder.shareTo.setText(data.content);
        }
    }

    @Override
    public BaseListAdapter.ViewHolder onBindViewHolder(View view, int viewType) {
        BaseListAdapter.ViewHolder viewHolder;
        // Share rows get the full holder with the avatar click wired. Placeholder rows get a plain
        // base holder with no views.
        if (viewType == TYPE_SHARE) {
            ViewHolder shareHolder = new ViewHolder();
            viewHolder = shareHolder;

            shareHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
            shareHolder.avatar.setOnClickListener(shareHolder);
            shareHolder.name = (TextView) view.findViewById(R.id.name);
            shareHolder.buddyName = (TextView) view
                    .findViewById(R.id.buddyName);
            shareHolder.shareTo = (TextView) view.findViewById(R.id.shareTo);
            shareHolder.date = (TextView) view.findViewById(R.id.date);

        } else {
            viewHolder = new BaseListAdapter.ViewHolder();
        }
        return viewHolder;
    }

    @Override
    public View onCreateListItemView(LayoutInflater inflater, int viewType,
            ViewGroup viewGroup) {
        // Each type has its own layout, and the two view types let the list recycle them apart.
        return viewType == TYPE_SHARE ? inflater.inflate(
                R.layout.layout_share_item, viewGroup, false) : inflater
                .inflate(R.layout.layout_no_share_item, viewGroup, false);
    }

    public class ViewHolder extends BaseListAdapter.ViewHolder implements
            View.OnClickListener {
        public ImageView avatar;
        public TextView name;
        public TextView buddyName;
        public TextView shareTo;
        public TextView date;

        @Override
        public void onClick(View v) {
            // Only the avatar id is handled. It starts MasterCardActivity with the share's userId
            // under the userInfoId extra, using the inherited mContext.
            ShareResult shareResult = (ShareResult) item;
            switch (v.getId()) {
            case R.id.avatar:
                Intent intent = new Intent(mContext, MasterCardActivity.class);
                intent.putExtra("userInfoId", shareResult.userId);
                mContext.startActivity(intent);
                break;
            default:
                break;
            }
        }
    }
}

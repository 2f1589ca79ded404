/*
 * Binds status records to list rows through the BaseListAdapter hooks. onCreateListItemView
 * inflates a row, onBindViewHolder looks up its views once and makes the holder their click
 * listener, and onConfigListItem fills them for each item. Photos appear either as a single image
 * or as a grid whose ImageViews come from a pool shared by all rows. Clicks go through the
 * holder's onClick, which reads the holder's item and either calls a StatusFragment action or
 * starts an activity.
 */
package com.jd.pet.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.result.StatusResult;
import com.jd.pet.ui.activity.ImagePreviewActivity;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.activity.VisitNestActivity;
import com.jd.pet.ui.fragment.StatusFragment;
import com.jd.pet.utils.ContentFormatter;
import com.jd.pet.utils.DateUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusListAdapter extends BaseListAdapter<StatusResult, StatusListAdapter.ViewHolder> {
    private ArrayList<StatusResult> mData;
    private StatusFragment mFragment;
    /**
     * Holds thumbnail ImageViews taken out of grids. It is shared by every row, and views are
     * taken from it before any new ones are inflated.
     */
    private LinkedList<ImageView> mRecycler = new LinkedList<ImageView>();

    public StatusListAdapter(ArrayList<StatusResult> data, StatusFragment fragment) {
        mData = data;
        mFragment = fragment;
    }

    @Override
    public List<StatusResult> onLoadData() {
        return mData;
    }

    @Override
    public void onConfigListItem(int position, ViewHolder holder, StatusResult item, int type) {
        holder.username.setText(item.nickname);
        holder.date.setText(DateUtils.formatTime(item.createTime));
        // Cleared first so that a failed JSON parse in the type 3 branch leaves the text empty
        // rather than showing text from a recycled row.
        holder.content.setText("");
        // Type 1 shows the pet avatar and the raw content.
        if (1 == item.type) {
            holder.petAvatar.setVisibility(View.VISIBLE);
            holder.petType.setVisibility(View.GONE);
            holder.content.setText(item.content);
        } else if (3 == item.type) {
            holder.petAvatar.setVisibility(View.GONE);
            holder.petType.setVisibility(View.VISIBLE);
            try {
                JSONObject contentObject = new JSONObject(item.content);
                String typeString = ContentFormatter.formatAdoptPetTypeString(mContext, contentObject);
                holder.content.setText(ContentFormatter.formatAdoptString(mContext, contentObject));
                holder.petType.setText(typeString);
                if (TextUtils.isEmpty(typeString)) {
                    holder.petType.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder.petType.setVisibility(View.GONE);
            }
        } else {
            holder.petAvatar.setVisibility(View.GONE);
            holder.petType.setVisibility(View.GONE);
            holder.content.setText(item.content);
        }
        holder.focus.setText(String.valueOf(item.focusCount));
        holder.focus.setSelected(item.isFocus);
        holder.comment.setText(String.valueOf(item.commentCount));
        holder.share.setText(String.valueOf(item.shareCount));
        // For the user's own statuses the same button shows a delete icon; onClick sends both
        // cases to deleteOrFavorite.
        holder.favorite.setImageResource(item.isSelf ? R.drawable.ic_delete_selector : R.drawable.ic_favorite_selector);
        holder.favorite.setSelected(item.isFavorite);

        // Types other than 1, 3 and 4 pass resource 0 to the type badge.
        int typeRes = 0;
        switch (item.type) {
            case 1:
                typeRes = R.drawable.account_icon_lable_dt;
                break;
            case 3:
                typeRes = R.drawable.account_icon_lable_ly;
                break;
            case 4:
                typeRes = R.drawable.account_icon_lable_tw;
                break;
        }
        holder.type.setImageResource(typeRes);
        // multiPhoto
        final int count = holder.multiPhoto.getChildCount();
        for (int i = 0; i < count; ++i) {
            ImageView imageView = (ImageView) holder.multiPhoto.getChildAt(0);
            holder.multiPhoto.removeView(imageView);
            mRecycler.offer(imageView);
        }

        final ArrayList<String> thumbnails = item.thumbnails;
        final int size = thumbnails.size();
        // No thumbnails hides both photo views, one uses the single image, and two or more fill
        // the grid.
        if (0 == size) {
            holder.singlePhoto.setVisibility(View.GONE);
            holder.multiPhoto.setVisibility(View.GONE);
        } else if (1 == size) {
            holder.singlePhoto.setVisibility(View.VISIBLE);
            holder.multiPhoto.setVisibility(View.GONE);
            // The thumbnail name is placed inside the gateway URL and a 200x200 size is requested.
            String url = String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", item.thumbnails.get(0), 200, 200);
            loadImageAsync(url, holder.singlePhoto);
        } else {
            holder.singlePhoto.setVisibility(View.GONE);
            holder.multiPhoto.setVisibility(View.VISIBLE);
            ImageView imageView;
            for (String url : thumbnails) {
                // An empty pool, where peek returns null, means a new view is inflated with the
                // grid as parent for layout params but not attached to it; otherwise a pooled view
                // is reused.
                imageView = mRecycler.peek() == null ? (ImageView) mInflater.inflate(R.layout.layout_status_thumbnail, holder.multiPhoto, false) : mRecycler.poll();
                imageView.setOnClickListener(holder);
                url = String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", url, 200, 200);
                loadImageAsync(url, imageView);

                // Views are added in the order of the thumbnails list, so a cell's index in the
                // grid equals its index in item.thumbnails, which onClick relies on.
                holder.multiPhoto.addView(imageView);
            }
        }

        // Avatars ask for 100x100 and fall back to a placeholder drawable.
        loadImageAsync(String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", item.userThumbnail, 100, 100), holder.userAvatar, R.drawable.user_no_avatar);
        loadImageAsync(String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", item.petThumbnail, 100, 100), holder.petAvatar, R.drawable.pet_no_avatar);
    }

    @Override
    public ViewHolder onBindViewHolder(View view, int type) {
        // Created once per inflated row. The holder listens to every clickable view, so clicks act
        // on whatever item the holder was last bound to.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.userAvatar = (ImageView) view.findViewById(R.id.userAvatar);
        viewHolder.userAvatar.setOnClickListener(viewHolder);
        viewHolder.petAvatar = (ImageView) view.findViewById(R.id.petAvatar);
        viewHolder.petAvatar.setOnClickListener(viewHolder);
        viewHolder.username = (TextView) view.findViewById(R.id.username);
        viewHolder.date = (TextView) view.findViewById(R.id.date);
        viewHolder.content = (TextView) view.findViewById(R.id.content);
        viewHolder.multiPhoto = (GridLayout) view.findViewById(R.id.multiPhoto);
        viewHolder.singlePhoto = (ImageView) view.findViewById(R.id.singlePhoto);
        viewHolder.singlePhoto.setOnClickListener(viewHolder);
        viewHolder.comment = (Button) view.findViewById(R.id.comment);
        viewHolder.comment.setOnClickListener(viewHolder);
        viewHolder.focus = (Button) view.findViewById(R.id.like);
        viewHolder.focus.setOnClickListener(viewHolder);
        viewHolder.share = (Button) view.findViewById(R.id.repost);
        viewHolder.share.setOnClickListener(viewHolder);
        viewHolder.favorite = (ImageButton) view.findViewById(R.id.favorite);
        viewHolder.favorite.setOnClickListener(viewHolder);
        viewHolder.type = (ImageView) view.findViewById(R.id.type);
        viewHolder.petType = (TextView) view.findViewById(R.id.petType);
        return viewHolder;


    }

    @Override
    public View onCreateListItemView(LayoutInflater inflater, int type, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_status_item, parent, false);
    }

    /**
     * Inner, not static, so that onClick can reach mFragment and mContext.
     */
    public class ViewHolder extends BaseListAdapter.ViewHolder implements View.OnClickListener {
        public ImageView userAvatar;
        public ImageView petAvatar;
        public TextView username;
        public TextView date;
        public TextView content;
        public GridLayout multiPhoto;
        public ImageView singlePhoto;
        public Button comment;
        public Button focus;
        public Button share;
        public ImageButton favorite;
        public ImageView type;
        public TextView petType;

        @Override
        public void onClick(View v) {
            StatusResult status = (StatusResult) item;
            switch (v.getId()) {
                case R.id.comment:
                    mFragment.comment(status);
                    break;
                case R.id.like:
                    mFragment.like(status);
                    break;
                case R.id.repost:
                    mFragment.share(status);
                    break;
                case R.id.favorite:
                    mFragment.deleteOrFavorite(status);
                    break;
                case R.id.singlePhoto:
                    // The single photo always opens the preview at index 0.
                    mContext.startActivity(ImagePreviewActivity.getIntent(
                            mContext,
                            0,
                            status.thumbnails
                    ));
                    break;
                case R.id.petAvatar:
                    // For the user's own status, 0 is passed in place of the user id.
                    mContext.startActivity(VisitNestActivity.getIntent(
                            mContext,
                            status.nickname,
                            status.isSelf ? 0 : status.userId,
                            status.petId
                    ));
                    break;
                case R.id.userAvatar:
                    Intent intent = new Intent(mContext, MasterCardActivity.class);
                    intent.putExtra("userInfoId", status.userId);
                    mContext.startActivity(intent);
                    break;
                default:
                    // Views with none of the ids above end up here. For a grid thumbnail,
                    // indexOfChild gives its position; for example, the third cell opens the
                    // preview at index 2.
                    mContext.startActivity(ImagePreviewActivity.getIntent(
                            mContext,
                            multiPhoto.indexOfChild(v),
                            status.thumbnails
                    ));
                    break;
            }
        }
    }
}

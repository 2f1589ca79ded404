/*
 * Fills follower rows with a gender badge, avatar, name, address and up to two pet thumbnails,
 * using the BaseListAdapter hooks: onCreateListItemView inflates a row, onBindViewHolder looks up
 * its views, and onConfigListItem binds each item. The list can be replaced through setData, and
 * onLoadData returns whatever list is current.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.result.FollowResult;

import java.util.ArrayList;
import java.util.List;

public class UserBeFollowListAdapter extends BaseListAdapter<FollowResult, UserBeFollowListAdapter.ViewHolder> {
    private List<FollowResult> mData;
    private Context mContext;

    public UserBeFollowListAdapter(List<FollowResult> data, Context context) {
        mData = data;
        mContext = context;
    }

    /**
     * A null argument becomes an empty list, so onLoadData does not return null after this call.
     * The method does not refresh the list itself, so the caller has to notify the adapter
     * afterwards.
     */
    public void setData(List<FollowResult> data) {
        mData = null == data ? new ArrayList<FollowResult>() : data;
    }

    @Override
    public List<FollowResult> onLoadData() {
        return mData;
    }

    @Override
    public void onConfigListItem(int position, ViewHolder holder, FollowResult item, int type) {
        // 1 shows the male badge and 0 the female badge; any other value hides it. The badge is
        // drawn as a background, not as the image source.
        int sex = item.loginUserSex;
        if (sex == 1) {
            holder.userSex.setVisibility(View.VISIBLE);
            holder.userSex.setBackgroundResource(R.drawable.ic_pet_gender_male);
        } else if (sex == 0) {
            holder.userSex.setVisibility(View.VISIBLE);
            holder.userSex.setBackgroundResource(R.drawable.ic_pet_gender_female);
        } else {
            holder.userSex.setVisibility(View.GONE);
        }
        // The avatar URL is used exactly as given, unlike the pet pictures, which go through the
        // gateway URL.
        loadImageAsync(item.loginIconUrl, holder.userPic, R.drawable.user_no_avatar);
        holder.userName.setText(item.loginName);
        holder.userAddress.setText(item.address);
        String url;
        List<String> petPics = item.petPics;
        // A null or empty picture list hides both pet slots.
        if (petPics != null && petPics.size() > 0) {
            holder.userPet1.setVisibility(View.VISIBLE);
            // The count is capped at 2, so five pictures take case 2 and show the first two. The
            // default case cannot occur because the size is at least 1 here.
            switch (Math.min(petPics.size(), 2)) {
                case 1:
                    // Pet thumbnails ask the gateway for 80x80.
                    url = String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", petPics.get(0), 80, 80);
                    loadImageAsync(url, holder.userPet1, R.drawable.pet_no_avatar);
                    // Hidden explicitly because a recycled row may have shown a second pet.
                    holder.userPet2.setVisibility(View.GONE);
                    break;
                case 2:
                    // Made visible again because a recycled row may have hidden it in the
                    // one-picture or no-picture case.
                    holder.userPet2.setVisibility(View.VISIBLE);
                    // first one
                    url = String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", petPics.get(0), 80, 80);
                    loadImageAsync(url, holder.userPet1, R.drawable.pet_no_avatar);
                    // second one
                    url = String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", petPics.get(1), 80, 80);
                    loadImageAsync(url, holder.userPet2, R.drawable.pet_no_avatar);
                    break;
                default:
                    break;
            }
        } else {
            holder.userPet1.setVisibility(View.GONE);
            holder.userPet2.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onBindViewHolder(View view, int type) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.userPic = (ImageView) view.findViewById(R.id.userPic);
        viewHolder.userSex = (ImageView) view.findViewById(R.id.userSex);
        viewHolder.userPet1 = (ImageView) view.findViewById(R.id.user_pet1);
        viewHolder.userPet2 = (ImageView) view.findViewById(R.id.user_pet2);
        viewHolder.userName = (TextView) view.findViewById(R.id.userName);
        viewHolder.userAddress = (TextView) view.findViewById(R.id.userAddress);
        return viewHolder;
    }

    @Override
    public View onCreateListItemView(LayoutInflater inflater, int type, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_user_follow_item, parent, false);
    }

    public class ViewHolder extends BaseListAdapter.ViewHolder {
        public ImageView userPic;
        public ImageView userSex;
        public ImageView userPet1;
        public ImageView userPet2;
        public TextView userName;
        public TextView userAddress;
    }
}

/*
 * Binds pet search results to list rows for BaseListAdapter. onCreateListItemView inflates a row,
 * and onBindViewHolder looks up its views once into a ViewHolder. onConfigListItem then fills
 * those views from the PetSearchResult at each position. Rows come from mData, which onLoadData
 * hands to the base class; setData swaps in a new list but does not itself refresh the list.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.result.PetSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 萌宠信息列表适配器
 *
 */
public class PetSearchListAdapter extends BaseListAdapter<PetSearchResult, PetSearchListAdapter.ViewHolder> {

    /**
     * Row source returned by onLoadData. The constructor stores the given list as is, so it may be
     * null, while setData replaces a null list with an empty one.
     */
    private List<PetSearchResult> mData;
    /**
     * Used only to read the format strings for the type, owner and address labels.
     */
    private Context context;

    public PetSearchListAdapter(List<PetSearchResult> data, Context context) {
        mData = data;
        this.context = context;
    }

    public void setData(List<PetSearchResult> data) {
        mData = data == null ? new ArrayList<PetSearchResult>() : data;
    }

    @Override
    public List<PetSearchResult> onLoadData() {
        return mData;
    }

    @Override
    public void onConfigListItem(int position, ViewHolder viewHolder, PetSearchResult result, int viewType) {
       // 加载性别
       int userSex =result.gender;
        // Gender 1 shows the male icon and 0 shows the female icon; any other value hides the
        // icon.
        if (userSex == 1) { //男
            viewHolder.petSex.setImageResource(R.drawable.ic_pet_gender_male);
        } else if (userSex == 0) { // 女
            viewHolder.petSex.setImageResource(R.drawable.ic_pet_gender_female);
        } else { // 未指定
            viewHolder.petSex.setVisibility(View.GONE);
        }

        // 加载图片
        String userPic = String.format("http://gw.pet-app.example/pic?pic=http://img.pet-app.example/pet/%s&width=%s&height=%s",result.petPic,100,100);

        // The picture URL puts result.petPic into a fixed image-gateway address with width and
        // height both 100. The inherited loadImageAsync shows the no-avatar drawable as
        // placeholder.
        loadImageAsync(userPic,viewHolder.petPic,R.drawable.pet_no_avatar);
        viewHolder.petName.setText(result.name);

        String petType = result.typeName;
        // String.valueOf turns a null typeName into the text "null" instead of failing, and the
        // result fills the label_pet_search_type format string.
        petType = String.format(context.getResources().getString(R.string.label_pet_search_type), String.valueOf(petType));
        viewHolder.petType.setText(petType);

        String userNick = result.userNick;
        // The owner nickname and the address below are formatted the same way, each with its own
        // label string.
        userNick = String.format(context.getResources().getString(R.string.label_pet_search_name), String.valueOf(userNick));
        viewHolder.petUserName.setText(userNick);

        String address = result.address;
        address = String.format(context.getResources().getString(R.string.label_pet_search_address), String.valueOf(address));
        viewHolder.petAddress.setText(address);
    }

    @Override
    public ViewHolder onBindViewHolder(View view, int viewType) {
        ViewHolder viewHolder = new ViewHolder();
        // Runs once per inflated row; each id must exist in fragment_pet_search_item, or the
        // matching holder field is null.
        viewHolder.petPic = (ImageView) view.findViewById(R.id.pet_pic);
        viewHolder.petSex = (ImageView) view.findViewById(R.id.pet_sex);
        viewHolder.petName = (TextView) view.findViewById(R.id.pet_name);
        viewHolder.petType = (TextView) view.findViewById(R.id.pet_type);
        viewHolder.petUserName = (TextView) view.findViewById(R.id.pet_user_name);
        viewHolder.petAddress = (TextView) view.findViewById(R.id.pet_address);
        return viewHolder;
    }

    @Override
    public View onCreateListItemView(LayoutInflater inflater, int viewType, ViewGroup viewGroup) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to the list.
        return inflater.inflate(R.layout.fragment_pet_search_item, viewGroup, false);
    }

    public class ViewHolder extends BaseListAdapter.ViewHolder {
        public ImageView petPic;
        public ImageView petSex;
        public TextView petName;
        public TextView petType;
        public TextView petUserName;
        public TextView petAddress;

    }
}

/*
 * Feeds a list of followed users into a ListView with one row layout. onBindViewHolder finds a
 * row's child views, and onConfigListItem fills them from the FollowResult at that position: a
 * gender icon, the avatar, the name, the address and at most two pet pictures. The rows come from
 * mData, which setData replaces as a whole.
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

public class UserFollowListAdapter extends BaseListAdapter<FollowResult, UserFollowListAdapter.ViewHolder>{
	private List<FollowResult> mData;
	private Context context;
	public UserFollowListAdapter(List<FollowResult> data,Context c) {
		super();
		this.mData = data;
		this.context = c;
	}
	
	/**
	 * A null argument becomes an empty list; a non-null list is kept by reference.
	 */
	public void setData(List<FollowResult> data){
		this.mData = (data == null ? new ArrayList<FollowResult>() : data);
	}
	
	@Override
	public List<FollowResult> onLoadData() {
		return mData;
	}

	@Override
	public void onConfigListItem(int position, ViewHolder holder, FollowResult item, int viewType) {
		// Sex 1 shows the male icon, 0 the female icon, and any other value hides the icon. Each
		// branch sets visibility itself, so a reused row does not keep an earlier state.
		int userSex = item.friendUserSex;
		if(userSex == 1){
			holder.userSex.setVisibility(View.VISIBLE);
			holder.userSex.setBackgroundResource(R.drawable.ic_pet_gender_male);
		}else if(userSex == 0){
			holder.userSex.setVisibility(View.VISIBLE);
			holder.userSex.setBackgroundResource(R.drawable.ic_pet_gender_female);
		}else{
			holder.userSex.setVisibility(View.GONE);
		}
		// The avatar request passes user_no_avatar as the placeholder resource along with the URL.
		loadImageAsync(item.friendLoginIconUrl, holder.userPic,R.drawable.user_no_avatar);
		holder.userName.setText(item.friendLoginName);
		holder.userAddress.setText(item.address);
		List<String> pics = item.petPics;
		if(pics != null && pics.size() > 0){
			holder.userPet1.setVisibility(View.VISIBLE);
			// At most two pet pictures are shown: with five pictures, size becomes 2 and only the
			// first two load, each at 80x80.
			int size = Math.min(pics.size(), 2);
			if(size == 1){
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),80,80);
				loadImageAsync(url, holder.userPet1,R.drawable.pet_no_avatar);
				// With one picture the second view is hidden, since a reused row may have shown it
				// for an earlier user.
				holder.userPet2.setVisibility(View.GONE);
			}else if(size == 2){
				holder.userPet2.setVisibility(View.VISIBLE);
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),80,80);
				loadImageAsync(url, holder.userPet1,R.drawable.pet_no_avatar);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(1),80,80);
				loadImageAsync(url, holder.userPet2,R.drawable.pet_no_avatar);
			}
		}else{
			// With no pictures both pet views are hidden.
			holder.userPet1.setVisibility(View.GONE);
			holder.userPet2.setVisibility(View.GONE);
		}
	}
	
	@Override
	public ViewHolder onBindViewHolder(View view, int viewType) {
		ViewHolder holder = new ViewHolder();
		holder.userPic = (ImageView) view.findViewById(R.id.userPic);
		holder.userSex = (ImageView) view.findViewById(R.id.userSex);
		holder.userPet1 =  (ImageView) view.findViewById(R.id.user_pet1);
		holder.userPet2 =  (ImageView) view.findViewById(R.id.user_pet2);
		holder.userName = (TextView) view.findViewById(R.id.userName);
		holder.userAddress = (TextView) view.findViewById(R.id.userAddress);
		return holder;
	}

	/**
	 * Every row uses the same layout, so viewType is ignored.
	 */
	@Override
	public View onCreateListItemView(LayoutInflater inflater, int viewType,
			ViewGroup container) {
		return inflater.inflate(R.layout.fragment_user_follow_item, container, false);
	}
	
	/**
	 * Keeps one row's looked-up child views so onConfigListItem can fill them without searching
	 * again.
	 */
	public class ViewHolder extends BaseListAdapter.ViewHolder{
		public ImageView userPic;
		public ImageView userSex;
		public ImageView userPet1;
		public ImageView userPet2;
		public TextView userName;
		public TextView userAddress;
	}
}

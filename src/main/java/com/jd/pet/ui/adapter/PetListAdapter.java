/*
 * Shows a user's pets as round images, with an add-pet item after the last pet unless the adapter
 * is in visitor mode. getCount adds that trailing row, getItemId marks it with id 1, and
 * onConfigListItem draws it as an add button instead of loading a pet thumbnail. The base class
 * drives view creation through onCreateListItemView and onBindViewHolder.
 */
package com.jd.pet.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.pet.R;
import com.jd.pet.result.PetResult;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PetListAdapter extends BaseListAdapter<PetResult, PetListAdapter.ViewHolder>{

	private ArrayList<PetResult> mData ;
	/**
	 * Visitor mode drops the trailing add-pet row.
	 */
	private boolean mIsVisitorMode ;
	
	public PetListAdapter(ArrayList<PetResult> data , boolean isVisitorMode){
		mData = data ;
		mIsVisitorMode = isVisitorMode ;
	}
	
	@Override
	public List<PetResult> onLoadData() {
		return mData;
	}
	
	@Override
	public long getItemId(int position) {
		// the trailing "add pet" item gets id 1 outside visitor mode
		return mIsVisitorMode ? 0 : position == getCount() - 1 ? 1 : 0 ;
	}

	@Override
	public int getCount() {
		// One more than the base count unless visitor mode is on.
		return mIsVisitorMode ? super.getCount() : super.getCount() + 1;
	}
	
	@Override
	public void onConfigListItem(int position, ViewHolder holder, PetResult item, int type) {
		// The last row outside visitor mode shows the add button and clears the background with
		// resource 0, because the view may have held a pet before.
		if(position == getCount() - 1 && !mIsVisitorMode){
			holder.image.setImageResource(R.drawable.button_add_pet);
			holder.image.setBackgroundResource(0) ;
		}else{
			// Selection follows isChecked, and the no-avatar image sits behind the thumbnail
			// requested at 200 by 200.
			holder.image.setSelected(item.isChecked());
			holder.image.setBackgroundResource(R.drawable.pet_no_avatar) ;
			loadImageAsync(String.format("http://gateway.pet-images.example/pic?pic=http://img.pet-images.example/pet/%s&width=%s&height=%s" , item.thumbnail , 200 , 200),holder.image);
		}
	}
	
	@Override
	public ViewHolder onBindViewHolder(View itemView , int type) {
		ViewHolder holder = new ViewHolder() ;
		holder.image = (RoundedImageView) itemView.findViewById(R.id.pet) ;
		return holder;
	}

	@Override
	public View onCreateListItemView(LayoutInflater inflater, int type ,ViewGroup parent) {
		return inflater.inflate(R.layout.layout_pet_item, parent , false);
	}
	
	public class ViewHolder extends com.jd.pet.ui.adapter.BaseListAdapter.ViewHolder{
		public RoundedImageView image ;
	}

}

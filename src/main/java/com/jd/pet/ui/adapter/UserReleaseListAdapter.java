/*
 * Feeds a user's released entries into a ListView, with date header rows between content rows.
 * getItemViewType gives each entry one of five view types: a header when its id is 0, otherwise a
 * type set by its thumbnail count. onCreateListItemView inflates the matching layout,
 * onBindViewHolder looks up its child views, and onConfigListItem fills them. All of them read the
 * shared mData list, which setData replaces as a whole.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.result.UserReleaseResult;
import com.jd.pet.utils.ContentFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReleaseListAdapter extends BaseListAdapter<UserReleaseResult,UserReleaseListAdapter.ViewHolder> {
	/**
	 * The constructor stores the list as given, so it can still be null until setData runs.
	 */
	private List<UserReleaseResult> mData;
	/**
	 * Passed to ContentFormatter when a type-3 entry's content is formatted.
	 */
	private Context mContext;
	public UserReleaseListAdapter(List<UserReleaseResult> data,Context context) {
		super();
		this.mData = data;
		this.mContext = context;
	}
	/**
	 * A null argument becomes an empty list; a non-null list is kept by reference.
	 */
	public void setData(List<UserReleaseResult> data){
		this.mData = (data == null ? new ArrayList<UserReleaseResult>() : data);
	}
	@Override
	public List<UserReleaseResult> onLoadData() {
		return mData;
	}
	/**
	 * Date header rows (view type 4) report themselves disabled, so the ListView does not make
	 * them clickable or selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != 4;
	}
	@Override
	public void onConfigListItem(int position, ViewHolder holder,UserReleaseResult item, int type) {
		// Header rows fill only userDate, from the preformatted createTimeStr.
		if(item != null && item.id == 0){
			holder.userDate.setText(item.createTimeStr);
		}else{
		String content = item.content;
		int itemType = item.type;
		// Types 1, 3 and 4 each get their own label icon; any other type sets no icon on this row.
		if(itemType == 1){
			holder.userReleaseType.setImageResource(R.drawable.account_icon_lable_dt);
		}else if(itemType == 3){
			// Type-3 content is a JSON string rendered through ContentFormatter; on a parse
			// failure the stack trace is printed and the raw string is shown.
			try {
				JSONObject json = new JSONObject(content);
				content = ContentFormatter.formatAdoptString(mContext, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			holder.userReleaseType.setImageResource(R.drawable.account_icon_lable_ly);
		}else if(itemType == 4){
			holder.userReleaseType.setImageResource(R.drawable.account_icon_lable_tw);
		}
		// Content rows also show createTimeStr as their date, not a value formatted here.
		holder.date.setText(item.createTimeStr);
		holder.content.setText(content);

		// The branch taken must match the layout getItemViewType chose for the same count. One
		// thumbnail gets a 160x160 image, two get two 80x160 images, three get two 80x80 and one
		// 80x160, and four or more get the first four at 80x80, ignoring the rest.
		List<String> pics = item.thumbnails;
		if(pics != null && pics.size() > 0){
			int size = pics.size();
			if(size == 1){
				holder.userReleasePet.setVisibility(View.VISIBLE);
				// The thumbnail name and the requested width and height are filled into the image
				// URL template.
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),160,160);
				loadImageAsync(url, holder.userReleasePet, 0);
			}else if(size == 2){
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),80,160);
				loadImageAsync(url, holder.userReleasePet1, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(1),80,160);
				loadImageAsync(url, holder.userReleasePet2, 0);
			}else if(size == 3){
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),80,80);
				loadImageAsync(url, holder.userReleasePet1, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(1),80,80);
				loadImageAsync(url, holder.userReleasePet2, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(2),80,160);
				loadImageAsync(url, holder.userReleasePet3, 0);
			}else if(size >= 4){
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),80,80);
				loadImageAsync(url, holder.userReleasePet1, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(1),80,80);
				loadImageAsync(url, holder.userReleasePet2, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(2),80,80);
				loadImageAsync(url, holder.userReleasePet3, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(3),80,80);
				loadImageAsync(url, holder.userReleasePet4, 0);
			}
		}else{
			// With no thumbnails the row has the one-picture layout (type 0), so its single image
			// view is hidden.
			holder.userReleasePet.setVisibility(View.GONE);
		}
		}
	}

	/**
	 * Covers types 0 through 4, every value getItemViewType can return; Android requires each type
	 * to be less than this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, id 0 gives 4; no thumbnails or exactly one gives 0; two give 1, three give
		// 2, and five give 3.
		UserReleaseResult item = mData.get(position);
		// entries without an id are date headers
		if(item != null && item.id == 0){
			return 4;
		}else{
		int type = 0;
		List<String> pics = item.thumbnails;
		if(pics != null && pics.size() > 0){
			int size = pics.size();
			if(size == 1){
				type = 0;
			}else if(size == 2){
				type = 1;
			}else if(size == 3){
				type = 2;
			}else if(size >= 4){
				type = 3;
			}
		}
		return type;
		}
	}

	@Override
	public ViewHolder onBindViewHolder(View view, int type) {
		ViewHolder holder = new ViewHolder();
		holder.userReleasePet = (ImageView) view.findViewById(R.id.user_release_pet);
		holder.userReleasePet1 = (ImageView) view.findViewById(R.id.user_release_pet1);
		holder.userReleasePet2 = (ImageView) view.findViewById(R.id.user_release_pet2);
		holder.userReleasePet3 = (ImageView) view.findViewById(R.id.user_release_pet3);
		holder.userReleasePet4 = (ImageView) view.findViewById(R.id.user_release_pet4);
		holder.userReleaseType = (ImageView) view.findViewById(R.id.user_release_type);
		holder.date = (TextView) view.findViewById(R.id.user_release_date);
		holder.userDate = (TextView) view.findViewById(R.id.user_date);
		holder.content = (TextView) view.findViewById(R.id.user_release_content);
		return holder;
	}

	/**
	 * Types 1 to 3 pick the two-, three- and four-picture layouts and 4 the date header; any other
	 * value, including 0, falls through to the one-picture layout.
	 */
	@Override
	public View onCreateListItemView(LayoutInflater inflater, int viewType,
			ViewGroup container) {
		if(viewType == 1){
			return inflater.inflate(R.layout.fragment_user_release_item2, container, false);
		}else if(viewType == 2){
			return inflater.inflate(R.layout.fragment_user_release_item3, container, false);
		}else if(viewType == 3){
			return inflater.inflate(R.layout.fragment_user_release_item4, container, false);
		}else if(viewType == 4){
			return inflater.inflate(R.layout.fragment_user_date_item, container, false);
		}
		return inflater.inflate(R.layout.fragment_user_release_item1, container, false);
	}
	
	/**
	 * Keeps one row's looked-up child views, so they are found once per inflated view and not on
	 * every fill.
	 */
	public class ViewHolder extends BaseListAdapter.ViewHolder{
		public ImageView userReleasePet;
		public ImageView userReleasePet1;
		public ImageView userReleasePet2;
		public ImageView userReleasePet3;
		public ImageView userReleasePet4;
		public ImageView userReleaseType;
		public TextView date;
		public TextView content;
		public TextView userDate;
	}
	
}

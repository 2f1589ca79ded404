/*
 * Feeds a user's collected entries into a ListView, with date header rows between content rows.
 * getItemViewType gives each entry one of five view types: a header when its id is 0, otherwise a
 * type set by its thumbnail count. onCreateListItemView inflates the layout for that type,
 * onBindViewHolder looks up its child views, and onConfigListItem fills them from the entry at
 * that position. All of them read the shared mData list, which setData replaces as a whole.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.UserCollectResult;
import com.jd.pet.utils.ContentFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCollectListAdapter extends BaseListAdapter<UserCollectResult, UserCollectListAdapter.ViewHolder> {
	/**
	 * The constructor stores the list as given, so it can still be null until setData runs.
	 */
	private List<UserCollectResult> mData;
	/**
	 * Passed to ContentFormatter when a type-3 entry's content is formatted.
	 */
	private Context mContext;
	public UserCollectListAdapter(List<UserCollectResult> data,Context context) {
		super();
		this.mData = data;
		this.mContext = context;
	}
	/**
	 * A null argument becomes an empty list; a non-null list is kept by reference, so later
	 * changes to it are seen here.
	 */
	public void setData(List<UserCollectResult> data){
		this.mData = (data == null ? new ArrayList<UserCollectResult>() : data);
	}
	@Override
	public List<UserCollectResult> onLoadData() {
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
	public void onConfigListItem(int position, ViewHolder holder, UserCollectResult item, int type) {
		// A zero id marks a date header, and only its userDate text is set, from the preformatted
		// createTimeStr.
		if(item != null && item.id == 0){
			holder.userDate.setText(item.createTimeStr);
		}else{
		String content = item.content;
		int itemType = item.type;
		// Types 1, 3 and 4 each get their own label icon; any other type sets no icon on this row.
		if(itemType == 1){
			holder.userCollectType.setImageResource(R.drawable.account_icon_lable_dt);
		}else if(itemType == 3){
			// Type-3 content is a JSON string rendered through ContentFormatter; if parsing fails
			// the raw string is shown unchanged.
			try{
				JSONObject json = new JSONObject(content);
				content = ContentFormatter.formatAdoptString(mContext,json);
			}catch(JSONException e){
			}
			holder.userCollectType.setImageResource(R.drawable.account_icon_lable_ly);
		}else if(itemType == 4){
			holder.userCollectType.setImageResource(R.drawable.account_icon_lable_tw);
		}
		holder.userName.setText(item.nickname);
		// Content rows format createTime with the shared month/date pattern, while header rows use
		// createTimeStr.
		holder.date.setText(Constants.MONTH_MM_DATE_FORMATE.format(item.createTime));
		holder.content.setText(content);

		// The branch taken must match the layout getItemViewType chose for the same count, since
		// each layout has different image views. One thumbnail gets a 160x160 image, two get two
		// 80x160 images, three get two 80x80 and one 80x160, and four or more get the first four
		// at 80x80, ignoring the rest.
		List<String> pics = item.thumbnails;
		if(pics != null && pics.size() > 0){
			int size = pics.size();
			if(size == 1){
				holder.userCollectPet.setVisibility(View.VISIBLE);
				// The thumbnail name and the requested width and height are filled into the image
				// URL template.
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),160,160);
				loadImageAsync(url, holder.userCollectPet, 0);
			}else if(size == 2){
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),80,160);
				loadImageAsync(url, holder.userCollectPet1, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(1),80,160);
				loadImageAsync(url, holder.userCollectPet2, 0);
			}else if(size == 3){
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),80,80);
				loadImageAsync(url, holder.userCollectPet1, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(1),80,80);
				loadImageAsync(url, holder.userCollectPet2, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(2),80,160);
				loadImageAsync(url, holder.userCollectPet3, 0);
			}else if(size >= 4){
				String url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(0),80,80);
				loadImageAsync(url, holder.userCollectPet1, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(1),80,80);
				loadImageAsync(url, holder.userCollectPet2, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(2),80,80);
				loadImageAsync(url, holder.userCollectPet3, 0);
				url = String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", pics.get(3),80,80);
				loadImageAsync(url, holder.userCollectPet4, 0);
			}
		}else{
			// With no thumbnails the row has the one-picture layout (type 0), so its single image
			// view is hidden.
			holder.userCollectPet.setVisibility(View.GONE);
		}
		}
	}
	/**
	 * Runs once per inflated row; findViewById returns null for any id the chosen layout lacks.
	 */
	@Override
	public ViewHolder onBindViewHolder(View view, int viewType) {
		ViewHolder holder = new ViewHolder();
		holder.userCollectPet = (ImageView) view.findViewById(R.id.user_collect_pet);
		holder.userCollectPet1 = (ImageView) view.findViewById(R.id.user_collect_pet1);
		holder.userCollectPet2 = (ImageView) view.findViewById(R.id.user_collect_pet2);
		holder.userCollectPet3 = (ImageView) view.findViewById(R.id.user_collect_pet3);
		holder.userCollectPet4 = (ImageView) view.findViewById(R.id.user_collect_pet4);
		holder.userCollectType = (ImageView) view.findViewById(R.id.user_collect_type);
		holder.userName = (TextView) view.findViewById(R.id.userName);
		holder.date = (TextView) view.findViewById(R.id.user_collect_date);
		holder.userDate = (TextView) view.findViewById(R.id.user_date);
		holder.content = (TextView) view.findViewById(R.id.user_collect_content);
		return holder;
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
		UserCollectResult item = mData.get(position);
		if(item != null && item.id == 0){
			return 4;
		}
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
	/**
	 * Types 1 to 3 pick the two-, three- and four-picture layouts and 4 the date header; any other
	 * value, including 0, falls through to the one-picture layout.
	 */
	@Override
	public View onCreateListItemView(LayoutInflater inflater, int viewType,
			ViewGroup container) {
		if(viewType == 1){
			return inflater.inflate(R.layout.fragment_user_collect_item2, container, false);
		}else if(viewType == 2){
			return inflater.inflate(R.layout.fragment_user_collect_item3, container, false);
		}else if(viewType == 3){
			return inflater.inflate(R.layout.fragment_user_collect_item4, container, false);
		}else if(viewType == 4){
			return inflater.inflate(R.layout.fragment_user_date_item, container, false);
		}
		return inflater.inflate(R.layout.fragment_user_collect_item1, container, false);
	}
	
	/**
	 * Keeps one row's looked-up child views, so they are found once per inflated view and not on
	 * every fill.
	 */
	public class ViewHolder extends BaseListAdapter.ViewHolder{
		public ImageView userCollectPet;
		public ImageView userCollectPet1;
		public ImageView userCollectPet2;
		public ImageView userCollectPet3;
		public ImageView userCollectPet4;
		public ImageView userCollectType;
		public TextView userName;
		public TextView date;
		public TextView content;
		public TextView userDate;
	}
}

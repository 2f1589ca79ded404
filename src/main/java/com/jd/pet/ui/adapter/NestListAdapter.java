/*
 * Lists a nest's moments under date headings, giving each MomentGroupResult a date row and each
 * StatusResult in its momentList a moment row. Positions are mapped onto this two-level data by
 * getCount and getItem, and getItemViewType derives the row kind from the item's class. That kind
 * then drives which layout onCreateListItemView inflates, which views onBindViewHolder looks up
 * and how onConfigListItem fills them. Thumbnail views are reused through one queue shared by all
 * rows, and taps on a moment row call back into the owning NestFragment2 or start an image
 * preview.
 */
package com.jd.pet.ui.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.MomentGroupResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.StatusResult;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.ImagePreviewActivity;
import com.jd.pet.ui.fragment.NestFragment2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NestListAdapter extends BaseListAdapter<Result, BaseListAdapter.ViewHolder> {
	
	/**
	 * getViewTypeCount returns 2, so these two kinds must keep the values 0 and 1.
	 */
	private final static int TYPE_DATE = 0;
	private final static int TYPE_MOMENT = 1;
	
	private BaseActivity mActivity ;
	private ArrayList<Result> mData ;
	private NestFragment2 mNestFragment ;
	/**
	 * Holds thumbnail views removed from rows being rebound. It is shared across every row and
	 * drained before any new thumbnail view is inflated.
	 */
	private LinkedList<ImageView> mRecycler = new LinkedList<ImageView>() ;
	
	/**
	 * Stores the given list by reference. Each element must be a MomentGroupResult, or the casts
	 * in getCount and getItem throw.
	 */
	public NestListAdapter(NestFragment2 nestFragment , ArrayList<Result> data){
		mData = data ;
		mNestFragment = nestFragment ;
		mActivity = (BaseActivity) mNestFragment.getActivity() ;
	}

	@Override
	public List<Result> onLoadData() {
		return mData;
	}

	@Override
	public BaseListAdapter<Result, BaseListAdapter.ViewHolder>.ViewHolder onBindViewHolder(View itemView, int type) {
		BaseListAdapter<Result, BaseListAdapter.ViewHolder>.ViewHolder result = null ;
		switch(type){
			case TYPE_DATE :
				DateViewHolder date = new DateViewHolder() ;
				date.date = (TextView) itemView.findViewById(R.id.date) ;
				result = date ;
				break ;
			case TYPE_MOMENT :
			default :
				// Types other than TYPE_DATE fall through to a moment holder. singlePhoto gets its
				// listener once here, while the other buttons are wired on each bind.
				MomentViewHolder momentViewHolder = new MomentViewHolder() ;
				result = momentViewHolder ;
				momentViewHolder.time = (TextView) itemView.findViewById(R.id.time) ;
				momentViewHolder.comment = (Button) itemView.findViewById(R.id.comment) ;
				momentViewHolder.content = (TextView) itemView.findViewById(R.id.content) ;
				momentViewHolder.delete = (ImageButton) itemView.findViewById(R.id.delete) ;
				momentViewHolder.like = (Button) itemView.findViewById(R.id.like) ;
				momentViewHolder.multiPhoto = (GridLayout) itemView.findViewById(R.id.multiPhoto) ;
				momentViewHolder.singlePhoto = (ImageView) itemView.findViewById(R.id.singlePhoto) ;
				momentViewHolder.singlePhoto.setOnClickListener(momentViewHolder) ;
				momentViewHolder.share = (Button) itemView.findViewById(R.id.share) ;
				momentViewHolder.timeline = itemView.findViewById(R.id.timeline) ;
				break ;
		}
		return result;
	}

	@Override
	public View onCreateListItemView(LayoutInflater inflater, int type, ViewGroup parent) {
		View result = null ;
		switch(type){
			case TYPE_DATE :
				// attachToRoot false lets the list add the view itself while the inflater still
				// uses the parent's layout params.
				result = inflater.inflate(R.layout.layout_moment_date_item, parent,false) ;
				break ;
			case TYPE_MOMENT :
			default :
				result = inflater.inflate(R.layout.layout_moment_item, parent,false) ;
				break ;
		}
		return result;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Date headers are disabled rows, so only moments respond as list items.
		switch(getItemViewType(position)){
			case TYPE_DATE :
				return false ;
			case TYPE_MOMENT :
			default :
				return true ;
		}
	}
	
	@Override
	public int getCount() {
		// Each group adds one header row plus its moment count. For example, groups holding 3 and
		// 0 moments give 4 + 1 = 5 rows.
		int count = 0 ;
		List<Result> datas = onLoadData() ;
		for(Result data : datas){
			count ++ ;
			MomentGroupResult momentGroupResult = (MomentGroupResult) data ;
			count += momentGroupResult.momentList.size() ;
		}
		return count;
	}
	
	@Override
	public Result getItem(int position) {
		Result result = null ;
		List<Result> datas = onLoadData() ;
		// each group occupies one date row followed by its moments
		outer:for(Result data : datas){
			// Each header and each moment consumes one position. With groups A (3 moments) and B
			// (0 moments), position 4 skips A's header and three moments and returns B, while
			// position 2 returns A's second moment. If positions run out, null is returned.
			if(position == 0){
				result = data ;
				break outer;
			}else{
				MomentGroupResult momentGroupResult = (MomentGroupResult) data ;
				ArrayList<StatusResult> momentResults = momentGroupResult.momentList ;
				position -- ;
				for(StatusResult momentResult : momentResults){
					if(position == 0){
						result = momentResult ;
						break outer;
					}else{
						position -- ;
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Uses getItem, so every call walks the groups from the start. A null item past the end
		// counts as TYPE_MOMENT.
		int result = TYPE_DATE ;
		Result item = getItem(position) ;
		if(item instanceof MomentGroupResult){
			result = TYPE_DATE ;
		}else {
			result = TYPE_MOMENT ;
		}
		return result;
	}

	@Override
	public void onConfigListItem(int position, BaseListAdapter.ViewHolder holder, Result item, int type) {
		switch(type){
			case TYPE_DATE :
				DateViewHolder dateViewHolder = (DateViewHolder) holder ;
				MomentGroupResult momentGroupResult = (MomentGroupResult) item ;
				dateViewHolder.date.setText(momentGroupResult.date);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dateViewHolder.date.getLayoutParams() ;
				// The 10dp top margin, converted to pixels with the screen metrics, goes only to
				// the header at position 0. Other headers get 0 explicitly, because the view may
				// have been used at position 0 earlier.
				params.topMargin = position == 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()) : 0 ;
				break ;
			case TYPE_MOMENT :
				MomentViewHolder momentViewHolder = (MomentViewHolder) holder ;
				StatusResult momentResult = (StatusResult) item ;
				momentViewHolder.time.setText(Constants.TIME_FORMATE.format(momentResult.createTime));
				momentViewHolder.content.setText(momentResult.content);
				// Null or empty content gets GONE, so the text takes no space.
				momentViewHolder.content.setVisibility(TextUtils.isEmpty(momentResult.content) ? View.GONE : View.VISIBLE) ;
				momentViewHolder.comment.setText(String.valueOf(momentResult.commentCount));
				// Every button sends its click to this holder's onClick, which reads whatever item
				// the holder is bound to at click time.
				momentViewHolder.comment.setOnClickListener(momentViewHolder);
				
				momentViewHolder.like.setText(String.valueOf(momentResult.focusCount));
				momentViewHolder.like.setSelected(momentResult.isFocus);
				momentViewHolder.like.setOnClickListener(momentViewHolder);
				
				momentViewHolder.share.setText(String.valueOf(momentResult.shareCount));
				momentViewHolder.share.setOnClickListener(momentViewHolder);
				
				momentViewHolder.delete.setOnClickListener(momentViewHolder);
				// The connecting timeline is made INVISIBLE only on the final list row, so its
				// space is kept.
				momentViewHolder.timeline.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
				
				// isSelf chooses a delete or favourite icon for this button, and isFavorite sets
				// its selected state.
				momentViewHolder.delete.setSelected(momentResult.isFavorite);
				momentViewHolder.delete.setImageResource(momentResult.isSelf ? R.drawable.ic_delete_selector : R.drawable.ic_favorite_selector) ;

				// move existing thumbnails into the recycler so they can be reused
				final int currentThumbnailCount = momentViewHolder.multiPhoto.getChildCount() ;
				// Removing child 0 repeatedly empties the grid, since the others shift down. The
				// count is read once before the loop because the child count shrinks.
				for(int i = 0 ; i < currentThumbnailCount ; i++){
					ImageView imageView = (ImageView) momentViewHolder.multiPhoto.getChildAt(0) ;
					momentViewHolder.multiPhoto.removeView(imageView);
					mRecycler.offer(imageView);
				}
				
				ArrayList<String> thumbnails = momentResult.thumbnails ;
				// Reuses a queued view when the queue is not empty, otherwise inflates one with
				// the grid as parent but unattached. For example, going from 2 to 5 thumbnails
				// reuses 2 views and inflates 3.
				for(String thumb : thumbnails){
					ImageView imageView = 
							(ImageView) (mRecycler.peek() == null ? mInflater.inflate(R.layout.layout_moment_thumbnail,momentViewHolder.multiPhoto, false) : mRecycler.poll());
					imageView.setOnClickListener(momentViewHolder);
					
					// Requests a 200 by 200 image built from the thumbnail name.
					loadImageAsync(String.format("http://gateway.pet-images.example/pic?pic=http://img.pet-images.example/pet/%s&width=%s&height=%s" , thumb , 200 , 200),imageView);
					momentViewHolder.multiPhoto.addView(imageView);
				}
				
				break ;
		}
	}
	
	public class DateViewHolder extends ViewHolder{
		public TextView date ;
	}
	
	public class MomentViewHolder extends ViewHolder implements View.OnClickListener{

		public GridLayout multiPhoto ;
		public ImageView singlePhoto ;
		public TextView time ;
		public Button comment ;
		public Button share ;
		public Button like ;
		public TextView content ;
		public ImageButton delete ;
		public View timeline ;
		
		@Override
		public void onClick(View v) {
			// Casts the holder's current item. This holds because only moment rows create this
			// holder.
			StatusResult result =  (StatusResult) item ;
			switch(v.getId()){
				case  R.id.comment :
					mNestFragment.comment(result);
					break ;
				case R.id.like :
					mNestFragment.like(result);
					break ;
				case R.id.singlePhoto :
					// The single photo always starts the preview at index 0.
					mContext.startActivity(ImagePreviewActivity.getIntent(mContext, 0 , result.thumbnails));
					break ;
				case R.id.share :
					mNestFragment.share(result);
					break ;
				case R.id.delete :
					mNestFragment.deleteOrFavorite(result);
					break ;
				default :
					// a thumbnail inside the multi-photo grid
					mContext.startActivity(ImagePreviewActivity.getIntent(mContext, multiPhoto.indexOfChild(v) , result.thumbnails));
					break ;
			}
		}
	}
	

}

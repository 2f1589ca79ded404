/*
 * Offers pet class types as filter choices, with an extra first row for all types. The constructor
 * reads every type from the database once. getItem shifts positions by one and returns null for
 * that first row, and getView uses the null to show the all-types label.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.PetClassType;

import java.util.List;

public class PetClassTypeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater ;
	private List<PetClassType> mData ;
	
	private String mAllPetType ;
	
	public PetClassTypeListAdapter(Context context){
		// Read once here, so later database changes do not appear in this adapter.
		mData = DatabaseAccessor.instance(context).queryAllPetClassType() ;
		mInflater = LayoutInflater.from(context) ;
		
		mAllPetType = context.getString(R.string.label_all_pet_class_type) ;
	}
	
	@Override
	public int getCount() {
		// The extra row is the all-types entry in front of the queried types.
		return mData.size() + 1;
	}

	@Override
	public PetClassType getItem(int position) {
		// position 0 is the "all types" entry
		return position <= 0 ? null : mData.get(position - 1) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflates a row only when the list offers no view to reuse.
			convertView = mInflater.inflate(R.layout.layout_search_filter_item, parent , false);
		}
		
		PetClassType result = getItem(position) ;
		TextView title = (TextView) convertView.findViewById(R.id.title) ;
		title.setText(result == null ? mAllPetType : result.name);
		
		return convertView;
	}

}

/*
 * Shows pet types as filter choices, with an extra first row meaning all types. Position 0 returns
 * a null item shown with the all-types label. Position p shows the name of the type at p-1.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.database.model.PetType;

import java.util.ArrayList;

/**
 * 萌宠类型列表的Adapter
 *
 */
public class PetTypeListAdapter extends BaseAdapter {
    private ArrayList<PetType> mData;
    private LayoutInflater mInflater;
	private String mAllPetType;

    public PetTypeListAdapter(Context context, ArrayList<PetType> data) {
        // The list is kept by reference and may be null.
        mData = data;
        mInflater = LayoutInflater.from(context);
        mAllPetType = context.getString(R.string.label_all_pet_type);
    }

    @Override
    public int getCount() {
        // A null list gives no rows at all, not even the all-types row. Otherwise the count is the
        // types plus one, so 5 types give 6 rows.
        return mData == null ? 0 : mData.size()+1;
    }

    @Override
    public PetType getItem(int position) {
        // Position 0 is the leading row and maps to null; later positions shift back by one.
        return position <= 0 ? null : mData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.layout_search_filter_item, parent, false);
        }

        PetType result = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // A null item means the leading row and shows the all-types label.
        title.setText(result == null ? mAllPetType : result.name);
        return convertView;
    }
}

/*
 * Lists every province read from the database as filter choices, with an extra first row meaning
 * all provinces. Position 0 maps to a null item shown with the all-province label. Position p
 * shows the name of the province at p-1, so 34 provinces yield 35 rows.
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
import com.jd.pet.database.model.Province;

import java.util.List;

/**
 * 所有省份的信息Adapter
 *
 */
public class ProvinceListAdapter extends BaseAdapter {
    private List<Province> mData;
    private LayoutInflater mInflater;
	private String mAllProvince;

    public ProvinceListAdapter(Context context) {
        // Queried once at construction; later database changes do not reach this adapter.
        mData = DatabaseAccessor.instance(context).queryAllProvince();
        mInflater = LayoutInflater.from(context);
        mAllProvince = context.getString(R.string.label_all_province);
    }

    @Override
    public int getCount() {
        // One more than the provinces, for the leading all row.
        return mData.size()+1;
    }

    @Override
    public Province getItem(int position) {
        // Positions of 0 or below return null; the others shift back by one into the list.
        return position <= 0 ? null : mData.get(position-1);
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

        Province result = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // The null leading item takes the all-province label.
        title.setText(result == null ? mAllProvince : result.name);
        return convertView;
    }
}

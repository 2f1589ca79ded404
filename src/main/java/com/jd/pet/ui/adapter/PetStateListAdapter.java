/*
 * Lists every state read from the database as filter choices, with an extra first row that stands
 * for all of them. Position 0 maps to a null item titled with the all-province label. Any other
 * position p shows the label of the state at p-1, so 30 states yield 31 rows.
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
import com.jd.pet.database.model.State;

import java.util.List;

/**
 * 所有省份的信息Adapter
 *
 */
public class PetStateListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<State> mData;
	private String mAllState;

    public PetStateListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Queried once here, so database changes made later do not appear in this adapter.
        mData = DatabaseAccessor.instance(context).queryAllState();
        mAllState = context.getString(R.string.label_all_province);
    }

    @Override
    public int getCount() {
        // The +1 is the leading all-states row.
        return mData.size()+1;
    }

    @Override
    public State getItem(int position) {
        // Any position of 0 or below gives null, the marker for the leading row.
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

        State result = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // A null item is the leading row and takes the shared all label.
        title.setText(result == null ? mAllState : result.label);
        return convertView;
    }
}

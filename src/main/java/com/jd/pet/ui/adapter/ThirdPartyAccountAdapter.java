/*
 * Lists social accounts from two parallel resource arrays, one of icons and one of titles. Each
 * row also says whether that account is bound, as reported by ShareUtils.isValid for the Social
 * value that getItem maps to the row's position. The row count comes from the titles array, and
 * the icons are read at the same positions.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.constants.Social;
import com.jd.pet.utils.ShareUtils;

public class ThirdPartyAccountAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Indexed by row position, so it needs at least as many entries as mTitles.
     */
    private TypedArray mIcons;
    private String[] mTitles;
    private Context mContext;

    public ThirdPartyAccountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mIcons = context.getResources().obtainTypedArray(R.array.social_icons);
        mTitles = context.getResources().getStringArray(R.array.social_titles);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Social getItem(int position) {
        // Position 1 maps to QQ and 2 to DOUBAN; every other position, including 0 and anything
        // past 2, maps to WEIBO. The order of the titles array must match this mapping.
        Social social;
        switch (position) {
            case 1:
                social = Social.QQ;
                break;
            case 2:
                social = Social.DOUBAN;
                break;
            default:
                social = Social.WEIBO;
                break;
        }
        return social;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.layout_account_setup_item, null);
            viewHolder.thirdPartyImg = (ImageView) convertView.findViewById(R.id.setupImage);
            viewHolder.thirdPartyName = (TextView) convertView.findViewById(R.id.setupLable);
            viewHolder.statusLabel = (TextView) convertView.findViewById(R.id.contentLabel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.thirdPartyImg.setImageDrawable(mIcons.getDrawable(position));
        viewHolder.thirdPartyName.setText(mTitles[position]);
        // Shows the bound label when the account for this position is valid, and the unbound label
        // otherwise.
        viewHolder.statusLabel.setText(ShareUtils.isValid(getItem(position)) ? R.string.label_bind : R.string.label_unbind);
        return convertView;
    }

    public static class ViewHolder {
        public TextView thirdPartyName;
        public ImageView thirdPartyImg;
        public TextView statusLabel;
    }

}

/*
 * Renders a user's released posts as list rows whose layout depends on how many thumbnails the
 * post has. getItemViewType maps the thumbnail count to one of five types, and
 * onCreateListItemView inflates the matching layout. onBindViewHolder looks up only the image
 * views that layout holds, and onConfigListItem loads each thumbnail through a resize URL at 200
 * by 200, then fills in the date and formatted content. Types zero and one share the one-thumbnail
 * layout, with its image hidden for zero.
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
import com.jd.pet.result.UserReleaseResult;
import com.jd.pet.utils.ContentFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterCardAdapter extends BaseListAdapter<UserReleaseResult, MasterCardAdapter.ViewHolder> {
    /**
     * Returned to the base adapter by onLoadData; setData replaces null with an empty list, while
     * the constructor stores its argument as given.
     */
    private List<UserReleaseResult> mData;
    private Context c;

    /**
     * Each type value equals the number of thumbnail views filled, and values 0 to 4 line up with
     * getViewTypeCount returning 5.
     */
    private static final int TYPE_ZERO_THUMBNAIL  = 0;
    private static final int TYPE_ONE_THUMBNAIL   = 1;
    private static final int TYPE_TWO_THUMBNAIL   = 2;
    private static final int TYPE_THREE_THUMBNAIL = 3;
    private static final int TYPE_FOUR_THUMBNAIL  = 4;

    public MasterCardAdapter(List<UserReleaseResult> data, Context context) {
        mData = data;
        c = context;
    }

    public void setData(List<UserReleaseResult> data) {
        mData = null == data ? new ArrayList<UserReleaseResult>() : data;
    }

    @Override
    public List<UserReleaseResult> onLoadData() {
        return mData;
    }

    public class ViewHolder extends BaseListAdapter.ViewHolder {
        public TextView dateView;
        public TextView contentView;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public ImageView imageView4;
    }

    @Override
    public void onConfigListItem(int position, ViewHolder viewHolder, UserReleaseResult item, int type) {
        if (null != item) {
            ArrayList<String> thumbnails = item.thumbnails;
            // Cases fall through so that every thumbnail up to the item's count is loaded
            switch (type) {
                // Type 4 is also returned for posts with more than four thumbnails, and then only
                // indices 0 to 3 are read; for example, six thumbnails load indices 3, 2, 1 and 0.
                case TYPE_FOUR_THUMBNAIL:
                    loadImageAsync(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", thumbnails.get(3), 200, 200), viewHolder.imageView4, 0);
                case TYPE_THREE_THUMBNAIL:
                    loadImageAsync(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", thumbnails.get(2), 200, 200), viewHolder.imageView3, 0);
                case TYPE_TWO_THUMBNAIL:
                    loadImageAsync(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", thumbnails.get(1), 200, 200), viewHolder.imageView2, 0);
                case TYPE_ONE_THUMBNAIL:
                    // Here the type came from a size of at least one, so the size check makes the
                    // first image visible.
                    viewHolder.imageView1.setVisibility(0 == thumbnails.size() ? View.GONE : View.VISIBLE);
                    loadImageAsync(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", thumbnails.get(0), 200, 200), viewHolder.imageView1, 0);
                    break;
                case TYPE_ZERO_THUMBNAIL:
                    viewHolder.imageView1.setVisibility(View.GONE);
                    break;
            }

            viewHolder.dateView.setText(Constants.STANDARD_DATE_FORMATE.format(item.createTime));
            // Null content shows as an empty string, content that parses as a JSON object goes
            // through ContentFormatter, and text that fails to parse is shown unchanged by the
            // catch branch.
            String content = "";
            try {
                if (null != item.content) {
                    content = ContentFormatter.formatAdoptString(c, new JSONObject(item.content));
                }
            } catch (JSONException e) {
                content = item.content;
            }

            viewHolder.contentView.setText(content);
        }
    }

    @Override
    public ViewHolder onBindViewHolder(View view, int type) {
        ViewHolder viewHolder = new ViewHolder();
        switch (type) {
            case TYPE_ZERO_THUMBNAIL:
            case TYPE_ONE_THUMBNAIL:
                viewHolder.imageView1 = (ImageView) view.findViewById(R.id.dynamicImage1);
                break;
            case TYPE_TWO_THUMBNAIL:
                viewHolder.imageView1 = (ImageView) view.findViewById(R.id.dynamicImage1);
                viewHolder.imageView2 = (ImageView) view.findViewById(R.id.dynamicImage2);
                break;
            case TYPE_THREE_THUMBNAIL:
                viewHolder.imageView1 = (ImageView) view.findViewById(R.id.dynamicImage1);
                viewHolder.imageView2 = (ImageView) view.findViewById(R.id.dynamicImage2);
                viewHolder.imageView3 = (ImageView) view.findViewById(R.id.dynamicImage3);
                break;
            case TYPE_FOUR_THUMBNAIL:
                viewHolder.imageView1 = (ImageView) view.findViewById(R.id.dynamicImage1);
                viewHolder.imageView2 = (ImageView) view.findViewById(R.id.dynamicImage2);
                viewHolder.imageView3 = (ImageView) view.findViewById(R.id.dynamicImage3);
                viewHolder.imageView4 = (ImageView) view.findViewById(R.id.dynamicImage4);
                break;
        }
        viewHolder.dateView = (TextView) view.findViewById(R.id.dynamicDateText);
        viewHolder.contentView = (TextView) view.findViewById(R.id.dynamicText);
        return viewHolder;
    }

    @Override
    public View onCreateListItemView(LayoutInflater inflater, int type, ViewGroup parent) {
        View view = null;
        switch (type) {
            case TYPE_ZERO_THUMBNAIL:
            case TYPE_ONE_THUMBNAIL:
                view = inflater.inflate(R.layout.layout_master_dynamic_item_with_1_thumbnail, parent, false);
                break;
            case TYPE_TWO_THUMBNAIL:
                view = inflater.inflate(R.layout.layout_master_dynamic_item_with_2_thumbnail, parent, false);
                break;
            case TYPE_THREE_THUMBNAIL:
                view = inflater.inflate(R.layout.layout_master_dynamic_item_with_3_thumbnail, parent, false);
                break;
            case TYPE_FOUR_THUMBNAIL:
                view = inflater.inflate(R.layout.layout_master_dynamic_item_with_4_thumbnail, parent, false);
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        UserReleaseResult result = getItem(position);
        int resultType = TYPE_FOUR_THUMBNAIL;
        if (result.thumbnails.size() <= 4) {
            switch (result.thumbnails.size()) {
                case 0:
                    resultType = TYPE_ZERO_THUMBNAIL;
                    break;
                case 1:
                    resultType = TYPE_ONE_THUMBNAIL;
                    break;
                case 2:
                    resultType = TYPE_TWO_THUMBNAIL;
                    break;
                case 3:
                    resultType = TYPE_THREE_THUMBNAIL;
                    break;
                case 4:
                    resultType = TYPE_FOUR_THUMBNAIL;
                    break;
            }
        }
        return resultType;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }
}

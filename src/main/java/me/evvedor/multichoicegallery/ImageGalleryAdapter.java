/*
 * Backs a grid of image thumbnails with a list of ImageItem objects, whose own checked flags hold
 * the selection, and enforces an optional cap on how many may be checked. getView binds each
 * item's checked flag and Uri to a recycled cell. setChecked, toggle, checkAll and uncheckAll
 * change the flags, then call notifyDataSetChanged so the grid redraws. A limit of zero or below
 * means no cap, and a limit of one makes selection single-choice. A higher limit rejects new
 * checks past the cap with a toast.
 */
package me.evvedor.multichoicegallery;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {

    /**
     * The caller's list itself is kept, so the checked flags set here live on the same ImageItem
     * objects the caller holds.
     */
    private List<ImageItem> mItems;

    private Context         mContext;

    /**
     * Maximum number of checked items; zero or negative disables the cap.
     */
    private int             mLimit;

    private int             mImageSize;

    private LayoutInflater  mInflater;

    private Resources       mResources;

    /**
     * A single Toast is reused for every limit warning; only its text is updated before each show.
     */
    private Toast           mToast;

    private int             mGallerySelectorResId;

    public ImageGalleryAdapter(Context context, List<ImageItem> items, int limit) {
        mItems = items;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLimit = limit;
        mToast = Toast.makeText(context, "" , Toast.LENGTH_LONG);

        mImageSize = context.getResources().getDimensionPixelSize(R.dimen.image_item_size);
        mResources = context.getResources();

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        // Lets the host theme supply the cell foreground; a resourceId of 0 means the attribute
        // was not resolved, so the bundled gallery_selector is used.
        theme.resolveAttribute(R.attr.multiChoiceGallerySelector, typedValue, true);
        mGallerySelectorResId = typedValue.resourceId > 0 ? typedValue.resourceId : R.drawable.gallery_selector;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ImageItem getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new cell is inflated once and its ImageView is cached in a ViewHolder tag; recycled
        // cells reuse that holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_gallery_image_item, viewGroup, false);

            FrameLayout frameLayout = (FrameLayout) view;
            frameLayout.setForeground(mResources.getDrawable(mGallerySelectorResId));

            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.image);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        ImageItem imageItem = getItem(i);
        // The inflated root must be both a FrameLayout and Checkable; the checked state is set on
        // every bind because a recycled cell still shows its previous item's state.
        Checkable checkable = (Checkable) view;
        checkable.setChecked(imageItem.isChecked());

        Glide.with(mContext).load(imageItem.getUri()).override(mImageSize, mImageSize).into(holder.image);
        return view;
    }

    public void setChecked(int pos, boolean checked) {
        // Positions past the end are ignored.
        if(pos > getCount() - 1) return;

        ImageItem imageItem = mItems.get(pos);

        // Single-choice: everything is cleared first, so the item ends up as the only one checked,
        // or all items end up unchecked when checked is false.
        if(mLimit == 1) {
            uncheckAll();
        }else if(mLimit > 0) {
            if(!imageItem.isChecked() && checked) {
                // Only a new check counts against the cap; e.g. with limit 3 and three items
                // checked, checking a fourth shows the toast and changes nothing, while unchecking
                // still goes through.
                if(mLimit <= getCheckedCount()) {
                    mToast.setText(mContext.getString(R.string.notification_photo_limit, mLimit));
                    mToast.show();
                    return;
                }
            }
        }

        imageItem.setChecked(checked);
        notifyDataSetChanged();
    }

    public void toggle(int pos) {
        if(pos > getCount() - 1) return;
        
        ImageItem imageItem = mItems.get(pos);

        // After uncheckAll the item is unchecked, so the toggle below always leaves it checked in
        // single-choice mode.
        if(mLimit == 1) {
            uncheckAll();
        }else if(mLimit > 0) {
            if(!imageItem.isChecked()) {
                if(mLimit <= getCheckedCount()) {
                    mToast.setText(mContext.getString(R.string.notification_photo_limit, mLimit));
                    mToast.show();
                    return;
                }
            }
        }

        imageItem.toggle();
        notifyDataSetChanged();
    }

    public boolean isChecked(int pos) {
        if(pos > getCount() - 1) return false;
        return mItems.get(pos).isChecked();
    }

    public void checkAll() {
        if(mItems == null) return;
        uncheckAll();

        // For limit 2 over five items, the first two are checked, the count reaches 0 and the loop
        // stops; with no limit, every item is checked.
        int canSelectCount = mLimit;
        boolean hasLimit = mLimit > 0;

        // Check items in order, stopping once the limit is reached
        for (ImageItem item : mItems) {
            item.setChecked(true);

            if(hasLimit) {
                --canSelectCount;
                if(canSelectCount == 0) {
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public void uncheckAll() {
        if(mItems == null) return;
        for (ImageItem item : mItems) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }


    /**
     * Builds a new list in adapter order from the current flags.
     */
    public List<ImageItem> getCheckedItems() {
        ArrayList<ImageItem> checkedItems = new ArrayList<>();
        for (ImageItem item : mItems) {
            if(item.isChecked()) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    public int getCheckedCount() {
        int checkedCount = 0;
        for (ImageItem item : mItems) {
            if(item.isChecked()) {
                ++checkedCount;
            }
        }
        return checkedCount;
    }

    private static class ViewHolder {
        public ImageView image;
    }
}

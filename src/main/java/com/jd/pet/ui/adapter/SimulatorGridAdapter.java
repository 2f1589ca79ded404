/*
 * Builds a grid of playable items, each with an icon, a title and a sound, from three parallel
 * resource arrays. The constructor walks the title array and takes the icon and sound at the same
 * index. It turns each sound resource id into an android.resource URI. getView shows the icon and
 * title and uses the item's playing flag to swap the play icon for the playSoundImgGif view and to
 * select the frame.
 */
package com.jd.pet.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;

import java.util.ArrayList;

/**
 * Playable's GridView Adapter
 * 
 *
 */
@SuppressLint("ResourceAsColor")
public class SimulatorGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Filled once in the constructor and never changed afterwards.
     */
    private ArrayList<Playable> mData = new ArrayList<Playable>();

    /**
     * iconId and soundId name typed arrays and titleId names a string array. The titles decide how
     * many items exist, and entry i of each array belongs to item i.
     */
    public SimulatorGridAdapter(Context context, int iconId, int titleId,
            int soundId) {
        mInflater = LayoutInflater.from(context);
        TypedArray mIcons = context.getResources().obtainTypedArray(iconId);
        TypedArray mSounds = context.getResources().obtainTypedArray(
                soundId);
        String[] titles = context.getResources().getStringArray(titleId);
        int index = 0;
        for (String title : titles) {
            mData.add(
                    new Playable(title, mIcons.getDrawable(index), Uri
                            .parse(String.format("android.resource://%s/%s",
                                    context.getPackageName(), mSounds
                                            .getResourceId(index, 0)))));
            index++;
        }
        // The typed arrays are released once read; the drawables already taken stay with the
        // items.
        mIcons.recycle();
        mSounds.recycle();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Playable getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call without using convertView, so the selected state of
        // the frame never carries over from another item.
        View view = mInflater.inflate(R.layout.layout_simulator,
                parent, false);
        Playable playable = getItem(position);
        ((ImageView) view.findViewById(R.id.itemImage)).setImageDrawable(playable
                .getIcon());
        view.findViewById(R.id.playItemImage).setVisibility(
                playable.isPlaying() ? View.GONE : View.VISIBLE);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.simulatorFrame);
        // Only playing items are marked selected; the freshly inflated frame starts unselected.
        if (playable.isPlaying()) {
        	frameLayout.setSelected(true);
        }
        view.findViewById(R.id.playSoundImgGif).setVisibility(
                playable.isPlaying() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.itemText)).setText(playable
                .getTitle());
        return view;
    }

    /**
     * One grid entry. Its playing flag is changed from outside through setPlaying, and getView
     * reads it.
     */
    public class Playable {
        private Drawable mIcon;
        private String mTitle;
        private Uri mSound;
        /**
         * Starts false; only setPlaying changes it.
         */
        private boolean mIsPlaying;

        public Playable(String title, Drawable icon, Uri sound) {
            mIcon = icon;
            mTitle = title;
            mSound = sound;
        }

        /**
         * Returns the android.resource URI built in the adapter's constructor.
         */
        public Uri getSourdUri() {
            return mSound;
        }

        public String getTitle() {
            return mTitle;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public void setPlaying(boolean isPlaying) {
            mIsPlaying = isPlaying;
        }

        public boolean isPlaying() {
            return mIsPlaying;
        }
    }
}

/*
 * A preference row whose widget slot holds an image.
 */
package com.jd.pet.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jd.pet.R;

/**
 * Preference row showing an image (the pet's photo) at its end. mImage keeps the image, so it
 * survives when the row view is rebound or recreated.
 */
public class ImagePreference extends Preference {

    private Drawable mImage;

    public ImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The widget layout must contain an ImageView with id R.id.image, which onBindView looks
        // up.
        setWidgetLayoutResource(R.layout.preference_widget_image);
    }

    @Override
    protected void onBindView(View view) {
        // super binds the title and summary first; the image is applied afterwards so it lands on
        // the view that was just bound.
        super.onBindView(view);

        // Until an image is set the layout's placeholder stays.
        if (mImage != null) {
            ((ImageView) view.findViewById(R.id.image)).setImageDrawable(mImage);
        }
    }

    /**
     * May be called before the row has a view; the image is kept and applied at the next bind.
     */
    public void setImage(Drawable image) {
        mImage = image;
        // Rebinds the row so the new image shows.
        notifyChanged();
    }
}

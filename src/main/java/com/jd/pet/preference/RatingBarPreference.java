/*
 * A Preference that shows a RatingBar and keeps its value in a float field. The constructor reads
 * the starting value from the rating attribute, defaulting to 0. onBindView pushes that value into
 * the bound bar and listens for changes, and setRating and getRating work whether or not a view is
 * bound.
 */
package com.jd.pet.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.jd.pet.R;

public class RatingBarPreference extends Preference implements RatingBar.OnRatingBarChangeListener {
    /**
     * Null until the first onBindView; setRating checks for this.
     */
    private RatingBar mRatingBar;

    private float mRating;

    public RatingBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarPreference,
                R.attr.ratingBarPreferenceStyle, 0);
        
        mRating = a.getFloat(R.styleable.RatingBarPreference_android_rating, 0);
        
        // Must follow the read, since a recycled TypedArray cannot be read again.
        a.recycle();
    }
    
    public RatingBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ratingBarPreferenceStyle);
    }

    public RatingBarPreference(Context context) {
        this(context, null);
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        // Reapplied on every bind because the view may be a new one.
        mRatingBar.setRating(mRating);
        mRatingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Stores user and code changes alike; fromUser is ignored.
        mRating = rating;
    }
    
    /**
     * Takes an int, so 3 is stored as 3.0f and fractions can't be set here.
     */
    public void setRating(int rating) {
        mRating = rating;
        // Before any bind the value is only stored and is shown at the next onBindView.
        if (mRatingBar != null) {
            mRatingBar.setRating(rating);
        }
    }
    
    public float getRating() {
        return mRating;
    }
}

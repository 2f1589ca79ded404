/*
 * Wraps a bitmap so that layout ignores its pixel size.
 */
package com.jd.pet.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable with no intrinsic size: as a background it is drawn by its gravity inside the
 * view's bounds but does not make the view as large as the bitmap.
 */
public class NonIntrinsicSizeBitmapDrawable extends BitmapDrawable {

	public NonIntrinsicSizeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * -1 is Drawable's value for "no intrinsic size". The view's measured size then comes from its
	 * content and layout params alone.
	 */
	@Override
	public int getIntrinsicWidth() {
		return -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return -1;
	}
}

/*
 * Intercepts setImageBitmap, the step CachedUrlImageView's loader callback calls, and hands the
 * base a blurred copy.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * A CachedUrlImageView that shows its loaded image blurred (scaled down and back up, filtered).
 */
public class BlurredCachedUrlImageView extends CachedUrlImageView {
    private static final int FACTOR = 16;

    public BlurredCachedUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Null bitmaps or ones under 16 pixels on a side pass through unchanged, keeping the
        // scaled size above 0; for example 640x480 shrinks to 40x30 and returns to 640x480.
        if (bitmap != null && bitmap.getWidth() >= FACTOR && bitmap.getHeight() >= FACTOR) {
            Bitmap small = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / FACTOR, bitmap.getHeight() / FACTOR, true);
            bitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        super.setImageBitmap(bitmap);
    }
}

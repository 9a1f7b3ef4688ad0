package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * A CachedUrlImageView for API images (covers), which can be asked for at a given size.
 */
public class CachedApiUrlImageView extends CachedUrlImageView {
    public CachedApiUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(Uri uri, int size) {
        loadImage(uri, size, size);
    }
}

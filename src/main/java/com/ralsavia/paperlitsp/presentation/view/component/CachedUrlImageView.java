package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.paperlitsp.di.FragmentInjector;

import javax.inject.Inject;

/**
 * An ImageView that loads its image by url through the app's ImageLoader (which caches); the
 * placeholder shows until the image comes, and for a null uri. Resource and file uris load directly.
 */
public class CachedUrlImageView extends ImageView implements ImageLoader.ImageCallback {
    @Inject ImageLoader imageLoader;
    private int placeholderResource;
    private String url;

    public CachedUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FragmentInjector.inject(this);
    }

    public void setPlaceholderResource(int placeholderResource) {
        this.placeholderResource = placeholderResource;
    }

    @Override
    public void setImageURI(Uri uri) {
        loadImage(uri, getWidth(), getHeight());
    }

    protected void loadImage(Uri uri, int width, int height) {
        url = uri == null ? null : uri.toString();
        if (placeholderResource != 0) {
            setImageResource(placeholderResource);
        } else {
            setImageDrawable(null);
        }
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (imageLoader == null || !("http".equals(scheme) || "https".equals(scheme))) {
            super.setImageURI(uri);
            return;
        }
        final String requested = url;
        imageLoader.load(requested, width, height, new ImageLoader.ImageCallback() {
            @Override
            public void setImageBitmap(Bitmap bitmap) {
                // a later setImageURI wins over an earlier load that finishes after it
                if (requested.equals(url)) {
                    CachedUrlImageView.this.setImageBitmap(bitmap);
                }
            }
        });
    }
}

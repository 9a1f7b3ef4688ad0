package com.ralsavia.reader.view;

import android.graphics.Bitmap;

/**
 * The memory cache a folio's views and loaders share: bitmaps by path or URL, dropped when the view
 * showing an asset goes away.
 */
public interface FolioHost {

    Bitmap getBitmap(String path);

    void putBitmap(String path, Bitmap bitmap);

    Bitmap getCachedBitmap(String url);

    void cacheBitmap(String url, Bitmap bitmap);

    void onAssetDetached(String path);
}

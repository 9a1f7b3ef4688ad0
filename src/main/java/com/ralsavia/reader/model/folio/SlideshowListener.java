package com.ralsavia.reader.model.folio;

import android.net.Uri;

/**
 * A slideshow's view: shows the image of the page the slideshow opens.
 */
public interface SlideshowListener {
    void loadBitmapAsync(Uri uri, PPIssueFolioData.ContentType type);
}

package com.ralsavia.reader.model;

import com.ralsavia.paperlitcore.api.RalsaviaService;

/**
 * Gives the images of a gallery.
 */
public interface GalleryProvider extends ContentService {
    void fetchGalleryItem(String galleryId, RalsaviaService.GalleryCallback listener);
}

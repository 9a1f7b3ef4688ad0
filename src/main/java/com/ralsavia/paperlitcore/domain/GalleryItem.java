package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * One image of a gallery: {imageUrl, caption}.
 */
public class GalleryItem extends JsonModel<GalleryItem> {

    public String getImageUrl() {
        return getString("imageUrl");
    }

    public String getCaption() {
        return getString("caption");
    }
}

/*
 * Exposes a gallery's images as GalleryItem models.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.List;

/**
 * A gallery: {items: [{@link GalleryItem}]}.
 */
public class GalleryList extends JsonModel<GalleryList> {

    public List<GalleryItem> getItems() {
        // Items.of returns an empty list when the raw value is not a JSONArray.
        return Items.of(getValue("items"), GalleryItem.class);
    }
}

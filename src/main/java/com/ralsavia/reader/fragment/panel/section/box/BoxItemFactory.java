package com.ralsavia.reader.fragment.panel.section.box;

import com.ralsavia.reader.model.content.ContentItem;
import com.ralsavia.reader.model.type.ContentType;

/**
 * Makes the boxes of a section's panel pages: a box for each item, and empty fillers where a page
 * has more containers than items.
 */
public class BoxItemFactory {

    private final String sectionId;
    private int fillers;

    public BoxItemFactory(String sectionId) {
        this.sectionId = sectionId;
    }

    /** An empty item of the section, numbered so each filler is its own box. */
    public ContentItem createFiller() {
        return new ContentItem(sectionId + "-filler-" + (++fillers), "", "", "", null, "", "", "", false, false);
    }

    /** The box showing item in the given box layout; banner slots get none. */
    public BoxFragment create(ContentItem item, int layoutId) {
        return item.getType() == ContentType.BANNER ? null : BoxFragment.newInstance(layoutId, item.getTitle());
    }

    /** The panel is shown again: filler numbering starts over. */
    public void refresh() {
        fillers = 0;
    }
}

package com.ralsavia.hpubreader.reader;

import com.ralsavia.reader.model.toc.TocEntry;
import com.ralsavia.reader.model.toc.TocList;

/**
 * Finds a bookmark by the key TocEntry.createKey builds.
 */
public class BookmarkLookup {

    /**
     * Returns the first bookmark with the key, or null.
     */
    public static TocEntry findBookmark(TocList bookmarks, String key) {
        for (int i = 0; bookmarks != null && i < bookmarks.size(); i++) {
            if (key.equals(bookmarks.get(i).getKey())) {
                return bookmarks.get(i);
            }
        }
        return null;
    }
}

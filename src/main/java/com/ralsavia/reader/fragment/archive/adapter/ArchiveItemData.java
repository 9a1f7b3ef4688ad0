package com.ralsavia.reader.fragment.archive.adapter;

import android.graphics.drawable.Drawable;

/**
 * What the rows of an archive list share: the check mark of a selected row, the gray of a row
 * that can't be opened and the number of columns.
 */
public interface ArchiveItemData {

    Drawable getCheckDrawable();

    int getGrayColor();

    int getCount();
}

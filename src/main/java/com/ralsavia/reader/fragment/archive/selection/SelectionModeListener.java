package com.ralsavia.reader.fragment.archive.selection;

import android.view.View;

/**
 * Gets the first look at a click on an archive row; while rows are being selected it takes the
 * click (returns true) so the row is not opened.
 */
public interface SelectionModeListener {
    boolean consumeClick(View v);
}

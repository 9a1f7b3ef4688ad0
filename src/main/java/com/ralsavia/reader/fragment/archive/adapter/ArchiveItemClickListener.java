package com.ralsavia.reader.fragment.archive.adapter;

import android.view.View;

/**
 * Clicks on the parts of an archive row: cover, price, action button, table of contents, the
 * download, read and menu buttons of a panel archive row, or anywhere else. A listener handles the
 * ones it cares about.
 */
public interface ArchiveItemClickListener {

    default void onCoverClick(View v) {
    }

    default void onPriceClick(View v) {
    }

    default void onActionButtonClick(View v) {
    }

    default void onTocClick(View v) {
    }

    default void onItemClick(View v) {
    }

    default void onDownloadClick(View v) {
    }

    default void onReadClick(View v) {
    }

    default void onMenuClick(View v) {
    }
}

package com.ralsavia.reader.fragment.archive.adapter;

import android.view.View;

/**
 * Clicks on the parts of an archive row: cover, price, action button, table of contents, the
 * download, read and menu buttons of a panel archive row, or anywhere else. A listener does nothing on
 * the ones it doesn't care about.
 */
public interface ArchiveItemClickListener {
    void onCoverClick(View v);

    void onPriceClick(View v);

    void onActionButtonClick(View v);

    void onTocClick(View v);

    void onItemClick(View v);

    void onDownloadClick(View v);

    void onReadClick(View v);

    void onMenuClick(View v);
}

package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.util.cache.DownloadListener;

/**
 * DownloadListener that tells the page cache whether a part
 * has been loaded
 */
class PartLoadListener extends DownloadListener {
    private final PageCache cache;

    public PartLoadListener(PageCache cache) {
        this.cache = cache;
    }

    /**
     * The URL is ignored; the page cache only learns whether the part load succeeded or failed.
     */
    @Override
    public void onDownloadComplete(String url, java.io.File file) {
        cache.onPartsLoaded(true);
    }

    @Override
    public void onDownloadFailed(String url, Exception e) {
        cache.onPartsLoaded(false);
    }
}

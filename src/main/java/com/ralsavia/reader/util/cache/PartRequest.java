/*
 * Pairs a part url with the DownloadListener to notify; load reports completion with no file.
 * Equality compares only urls, so a fresh request matches a queued one in contains and remove.
 */
package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.util.cache.DownloadListener;

/**
 * Encapsulates the actual download request and its listener
 */

class PartRequest {
    private final String url;
    private final DownloadListener loader;

    PartRequest(String url, DownloadListener loader) {
        this.url = url;
        this.loader = loader;
    }

    public String getUrl() {
        return url;
    }

    public DownloadListener getLoader() {
        return loader;
    }

    public void load() {
        loader.onDownloadComplete(url, null);
    }

    @Override
    public boolean equals(Object o) {
        return ((PartRequest)o).url.equals(url);
    }
}

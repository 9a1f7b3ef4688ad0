/*
 * A RenderRequest with no page or view, identified by key and page number, always zoomed. Its
 * quality is stored as offset, its issue and index are set explicitly, and it carries a
 * DownloadListener.
 */
package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.DownloadListener;

class PageRenderRequest extends RenderRequest {
    private final DownloadListener callback;

    PageRenderRequest(String key, int pageNo, int quality,
            DownloadListener callback, PPIssue issue, int page) {
        super(null, null, key, true, pageNo);
        this.callback = callback;
        this.offset = quality;
        setIssue(issue);
        setIndex(page);
    }

    public DownloadListener getCallback() {
        return callback;
    }
}

package com.ralsavia.reader.model;

import android.net.Uri;

/**
 * Makes {@link DownloadJob}s and runs each on its own thread.
 */
public class DownloadManager {

    public DownloadJob download(Uri referer, Uri uri, String path, DownloadListener listener) {
        return new DownloadJob(referer, uri, path, listener);
    }

    public void start(DownloadJob job) {
        new Thread(job, "DownloadJob").start();
    }
}

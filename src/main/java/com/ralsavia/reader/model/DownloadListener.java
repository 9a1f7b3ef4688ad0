package com.ralsavia.reader.model;

/**
 * Told of a {@link DownloadJob}'s progress and end, on the main thread. The end comes through
 * onCompleted, which hands on to whichever onDownloadCompleted the listener overrides.
 */
public interface DownloadListener {

    /** @param progress percent done; @param bytes bytes read so far */
    void onProgress(int progress, int bytes);

    default void onCompleted(DownloadJob job) {
        onDownloadCompleted(job);
    }

    default void onDownloadCompleted(DownloadJob job) {
        onDownloadCompleted((DownloadResult) job);
    }

    default void onDownloadCompleted(DownloadResult result) {
    }
}

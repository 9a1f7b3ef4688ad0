package com.ralsavia.reader.model;

/**
 * Told of a {@link DownloadJob}'s progress and end, on the main thread.
 */
public interface DownloadListener {

    /** @param progress percent done; @param bytes bytes read so far */
    void onProgress(int progress, int bytes);

    void onCompleted(DownloadJob job);
}

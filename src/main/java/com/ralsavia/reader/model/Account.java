package com.ralsavia.reader.model;

import android.net.Uri;

import com.ralsavia.reader.util.AnimationEndCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's downloads of issue content (folio stacks and resources), which it can cancel all at
 * once when another issue is opened.
 */
public class Account {

    private final DownloadManager manager = new DownloadManager();
    private final List<DownloadJob> jobs = new CopyOnWriteArrayList<>();

    /** Starts downloading uri (of the issue at issueUri) into the folder cachePath. */
    public DownloadJob download(Uri issueUri, Uri uri, String cachePath, DownloadListener listener) {
        final DownloadJob job = manager.download(issueUri, uri, cachePath, listener);
        jobs.add(job);
        job.addListener(new DownloadListener() {
            @Override
            public void onProgress(int progress, int bytes) {
            }

            @Override
            public void onCompleted(DownloadJob done) {
                jobs.remove(done);
            }
        });
        manager.start(job);
        return job;
    }

    public DownloadJob downloadToDirectory(Uri issueUri, Uri uri, String directory, DownloadListener listener) {
        return download(issueUri, uri, directory, listener);
    }

    public void cancel(DownloadJob job) {
        job.cancel(false);
        jobs.remove(job);
    }

    /** Cancels every running download. */
    public void reset() {
        for (DownloadJob job : jobs) {
            cancel(job);
        }
    }

    public void reset(AnimationEndCallback callback) {
        reset();
        callback.onAnimationEnd();
    }
}

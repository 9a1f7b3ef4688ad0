package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

/**
 * Callbacks of the cache's downloads and of issue loads. Every method does nothing by default, so a
 * listener overrides only those it needs.
 */
public abstract class DownloadListener {

    /** Bytes read so far of the total (-1 when the size is not known). */
    public void onProgress(int current, int total) {
    }

    /** The url's content is on disk: a file, or the directory an archive was extracted into. */
    public void onDownloadComplete(String url, File file) {
    }

    public void onDownloadFailed(String url, Exception e) {
    }

    public void onBitmapLoaded(String url, Bitmap bitmap) {
    }

    /** An update finished; the argument is the URL to open. */
    public void onComplete(String url) {
    }

    /** The issue's information is known, before its content is loaded. */
    public void onIssueUpdated(PPIssue issue) {
    }

    public void onIssueLoaded(PPIssue issue) {
    }

    public void onError(Exception e) {
    }
}

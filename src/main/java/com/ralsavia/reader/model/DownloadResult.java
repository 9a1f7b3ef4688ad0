package com.ralsavia.reader.model;

/**
 * The outcome of a download: its folder, its error, and whether it was already there.
 */
public class DownloadResult {

    protected Exception exception;
    protected boolean alreadyDownloaded;

    public Exception getException() {
        return exception;
    }

    public boolean isAlreadyDownloaded() {
        return alreadyDownloaded;
    }
}

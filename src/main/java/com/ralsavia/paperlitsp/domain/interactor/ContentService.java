package com.ralsavia.paperlitsp.domain.interactor;

/**
 * Loads the app configuration with the values kept per publication code; results arrive on the
 * main thread.
 */
public interface ContentService {
    /** The same callback as IssueLoader's: the configuration and the value kept per publication code, or the error. */
    interface ContentCallback extends IssueLoader.LoadCallback {
    }

    void loadConfiguration(ContentCallback callback);
}

package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Checks in the background whether the issue a URL names (publication id, issue id, optional page)
 * may be opened, then tells the callback on the main thread.
 */
public interface AuthorizationHandler {
    void authorize(Context context, PPIssue issue, String url, AuthorizationCallback callback);
}

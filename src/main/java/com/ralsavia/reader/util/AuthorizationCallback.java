package com.ralsavia.reader.util;

import android.content.Context;

/**
 * Result of an authorization check on an issue URL: open the issue, or the URL itself.
 */
public interface AuthorizationCallback {
    void openIssue(Context context, String publicationId, String issueId, int page);

    void openUrl(Context context, String url);
}

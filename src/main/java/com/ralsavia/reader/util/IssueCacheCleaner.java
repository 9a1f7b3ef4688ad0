package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.ReaderApplication;

/**
 * Keeps the last page read of each issue, keyed by publication and issue id; -1 when none is kept.
 */
public class IssueCacheCleaner {
    private static final String PREFS = "ISSUE_LAST_PAGE";

    private SharedPreferences prefs() {
        return ReaderApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String issueId, String publicationId) {
        return publicationId + "/" + issueId;
    }

    public void track(int page, String issueId, String publicationId) {
        prefs().edit().putInt(key(issueId, publicationId), page).apply();
    }

    public int getPageNumber(String issueId, String publicationId) {
        return prefs().getInt(key(issueId, publicationId), -1);
    }

    public int getStartingPage(String issueId, String publicationId) {
        return getPageNumber(issueId, publicationId);
    }

    public int findLastPage(String issueId, String publicationId) {
        return getPageNumber(issueId, publicationId);
    }

    /** The page kept for the issue: LastIssueAction reopens the issue there (the READ link's page). */
    public int computeIssueId(String issueId, String publicationId) {
        return getPageNumber(issueId, publicationId);
    }

    /** Forgets the issue's page. */
    public void clean(String issueId, String publicationId) {
        prefs().edit().remove(key(issueId, publicationId)).apply();
    }
}

package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.ReaderApplication;

/**
 * An issue as an edition lists it: {publicationId, issueId, title, description, summary, ...}.
 */
public class EditionIssue extends IssueInfo {

    public EditionIssue(DisplayMetrics metrics, ReaderApplication.DisplayType displayType) {
        super(metrics, displayType);
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getSummary() {
        return getString("summary");
    }
}

package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.util.JsonModel;

/**
 * An issue of a publication: {publicationId, issueId, ...}, read for the given screen.
 */
public class IssueInfo extends JsonModel<IssueInfo> {

    protected final DisplayMetrics metrics;
    protected final ReaderApplication.DisplayType displayType;

    public IssueInfo(DisplayMetrics metrics, ReaderApplication.DisplayType displayType) {
        this.metrics = metrics;
        this.displayType = displayType;
    }

    public IssueInfo parse(String json) {
        return fromJson(json);
    }

    /**
     * Null when the issue names no publication.
     */
    public String getPublicationCode() {
        return has("publicationId") ? getString("publicationId") : null;
    }

    public String getIssueCode() {
        return has("issueId") ? getString("issueId") : null;
    }
}

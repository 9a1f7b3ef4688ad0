package com.ralsavia.reader.model;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * What the issue store keeps of a saved issue: its ids, name, format and the
 * URL of its content.
 */
public class IssueRecord {

    private final String publicationId;
    private final String issueId;
    private final String name;
    private final String type;
    private final String contentUrl;

    public IssueRecord(PPIssue issue) {
        publicationId = issue.getPublicationId();
        issueId = issue.getIssueId();
        name = issue.getName();
        type = issue.getType();
        contentUrl = issue.getContentUrl();
    }

    public String getType() {
        return type;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}

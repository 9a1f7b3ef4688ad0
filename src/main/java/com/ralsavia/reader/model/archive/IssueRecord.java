/*
 * Holds one issue's fields under a key and moves them between IssueInfo and JSON with Gson. A
 * record is built either field by field or from an IssueInfo's getters, and toIssue goes the other
 * way but leaves the key out. fromJson and toJson each create a new Gson, which reads and writes
 * the package-private final fields by reflection.
 */
package com.ralsavia.reader.model.archive;

import com.google.gson.Gson;
import com.ralsavia.reader.model.IssueInfo;

// Issue info serialized to and from JSON.
public class IssueRecord {
    final float aspectRatio;
    final String downloadDate;
    final String issueId;
    final String issueName;
    final String issueType;
    final String key;
    final String publicationId;
    final String publicationName;

    public IssueRecord(String key, String publicationId, String issueId, String publicationName, String issueName, float aspectRatio, String downloadDate, String issueType) {
        this.key = key;
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.publicationName = publicationName;
        this.issueName = issueName;
        this.aspectRatio = aspectRatio;
        this.downloadDate = downloadDate;
        this.issueType = issueType;
    }

    public IssueRecord(String key, IssueInfo issue) {
        this(key, issue.getPublicationId(), issue.getIssueId(), issue.getPublicationName(), issue.getIssueName(), issue.getAspectRatio(), issue.getDownloadDate(), issue.getIssueType());
    }

    public IssueInfo toIssue() {
        return new IssueInfo(this.publicationId, this.issueId, this.issueName, this.publicationName, this.aspectRatio, this.downloadDate, this.issueType);
    }

    /**
     * JSON lacking a field leaves it null, or 0 for aspectRatio, and malformed JSON makes Gson
     * throw JsonSyntaxException.
     */
    public static IssueRecord fromJson(String json) {
        Gson gson = new Gson();
        IssueRecord record = gson.fromJson(json, IssueRecord.class);
        return record;
    }

    public String toJson() {
        Gson gson = new Gson();
        String data = gson.toJson(this);
        return data;
    }
}

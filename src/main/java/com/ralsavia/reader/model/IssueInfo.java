package com.ralsavia.reader.model;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * A downloaded (archived) issue as the local archive stores it: ids, names, page aspect ratio,
 * download date, format, metadata URL, publish date and the preview flag.
 */
public class IssueInfo {
    private final String publicationId;
    private final String issueId;
    private final String issueName;
    private final String publicationName;
    private final float aspectRatio;
    private final String downloadDate;
    private final String issueType;
    private final String metadataUrl;
    private final String publishedOn;
    private final boolean preview;
    private String productId;

    public IssueInfo(String publicationId, String issueId, String issueName, String publicationName, float aspectRatio,
                     String downloadDate, String issueType, String metadataUrl, String publishedOn, boolean preview) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.issueName = issueName;
        this.publicationName = publicationName;
        this.aspectRatio = aspectRatio;
        this.downloadDate = downloadDate;
        this.issueType = issueType;
        this.metadataUrl = metadataUrl;
        this.publishedOn = publishedOn;
        this.preview = preview;
    }

    public IssueInfo(String publicationId, String issueId, String issueName, String publicationName, float aspectRatio,
                     String downloadDate, String issueType) {
        this(publicationId, issueId, issueName, publicationName, aspectRatio, downloadDate, issueType, "", "", false);
    }

    /** Takes what the archive keeps of a loaded issue, downloaded at downloadDate. */
    public IssueInfo(PPIssue issue, String downloadDate) {
        this(issue.getPublicationId(), issue.getIssueId(), issue.getName(), issue.getPublicationName(),
                issue.getAspectRatio(), downloadDate, issue.getType(), issue.getContentUrl(), issue.getPublishDate(),
                issue.isPreview());
        this.productId = issue.getProductId();
    }

    public String getPublicationId() { return publicationId; }
    public String getIssueId() { return issueId; }
    public String getPublicationCode() { return publicationId; }
    public String getIssueCode() { return issueId; }
    public String getEnvironmentId() { return publicationId; }
    public String getId() { return issueId; }
    public String getIssueName() { return issueName; }
    public String getPublicationName() { return publicationName; }
    public String getSubtitle() { return publicationName; }
    public String getSummary() { return issueName; }
    public float getAspectRatio() { return aspectRatio; }
    public String getDownloadDate() { return downloadDate; }
    public String getIssueType() { return issueType; }
    public String getFormat() { return issueType; }
    public String getMetadataUrl() { return metadataUrl; }
    public String getPublishedOn() { return publishedOn; }
    public boolean isPreview() { return preview; }
    /**
     * isPreview() under the name IssueConverter and IssueListBuilder read it by: IssueModel's readable, which openReader
     * takes as its preview flag; the records that are not so are the archived ones.
     */
    public boolean isReadable() { return isPreview(); }
    /** Known only when built from a loaded issue. */
    public String getProductId() { return productId; }

    @Override
    public String toString() {
        return publicationId + "/" + issueId + (preview ? " (preview)" : "");
    }
}

package com.ralsavia.reader.model.toc;

import com.ralsavia.reader.model.issue.PPIssue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An entry of a table of contents or a bookmark list: an article or page of an issue, with the URL
 * that opens it ("/publication/issue/page" for a page of an issue). Entries are equal when their
 * ids are.
 */
public class TocEntry {

    private final String id;
    private final String title;
    private final String kicker;
    private final String imageUri;
    private final String url;
    private String publicationId;
    private String issueId;
    private String issueName;
    private String coverUrl;
    private String label;
    private String date;
    private String accessType = "none";
    private int page;
    private boolean free;

    public TocEntry(String id, String title, String kicker, String imageUri, String url) {
        this.id = id;
        this.title = title;
        this.kicker = kicker;
        this.imageUri = imageUri;
        this.url = url;
    }

    protected TocEntry(String id, String title, String kicker, String imageUri, String url, int page, String label) {
        this(id, title, kicker, imageUri, url);
        this.page = page;
        this.label = label;
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /** A bookmark of page (0-based) of the issue, labelled label. */
    public TocEntry(PPIssue issue, int page, String label) {
        this(createKey(issue.getPublicationId(), issue.getIssueId(), page, issue.getPublicationId(), issue.isPreview()),
                issue.getName(), issue.getPublicationName(), issue.getThumbnailUrl(),
                "/" + issue.getPublicationId() + "/" + issue.getIssueId() + "/" + page, page, label);
        this.publicationId = issue.getPublicationId();
        this.issueId = issue.getIssueId();
        this.issueName = issue.getName();
        this.coverUrl = issue.getCoverUrl();
        this.free = !issue.isPreview();
    }

    /** The id of a bookmark of page of an issue. */
    public static String createKey(String publicationId, String issueId, int page, String publicationName, boolean preview) {
        return publicationId + "/" + issueId + "/" + page + "/" + publicationName + (preview ? "/preview" : "");
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKicker() {
        return kicker;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getUrl() {
        return url;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getPublicationCode() {
        return publicationId;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getIssueCode() {
        return issueId;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLabel() {
        return label;
    }

    /** Where the entry opens: its page label, else its URL. */
    public String getAnchor() {
        return label != null ? label : url;
    }

    public String getDate() {
        return date;
    }

    public int getPage() {
        return page;
    }

    public int getPosition() {
        return page;
    }

    /** The page number shown to the reader (1-based). */
    public String getPageNumber() {
        return label != null && !label.isEmpty() ? label : String.valueOf(page + 1);
    }

    public String getAccessType() {
        return accessType;
    }

    public boolean isFree() {
        return free;
    }

    /** True when the entry can be read without buying it. */
    public boolean isLocked() {
        return free;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TocEntry && id != null && id.equals(((TocEntry) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}

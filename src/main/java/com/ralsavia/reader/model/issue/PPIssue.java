/*
 * Holds the issue's final ids and mutable descriptive fields, set by the newsstand and by
 * IssueDetails.parse, which adds parts and sets page count and size. Pages are not read from the
 * XML: getPage builds a PPPage on demand from the page number and the current page size and caches
 * it. hasArticles and getPageLinkIndex work from those pages. Parceling carries only the ids and
 * the preview flag; save hands the whole object to TocList.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.model.Page;
import com.ralsavia.reader.model.PageLinkIndex;
import com.ralsavia.reader.model.toc.TocList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An issue of a publication, identified by publication id and issue id: what the newsstand and the
 * readers know of it (names, URLs, format, status) and, for PDF issues, its parts and pages as
 * read from the content XML.
 */
public class PPIssue implements Parcelable {
    /**
     * The two ids identify the issue in matches, getSlug and the parcel.
     */
    private final String publicationId;
    private final String issueId;
    private String name;
    private String publicationName;
    private String description;
    private String summary;
    /**
     * Defaults to "pdf" until setType, so an issue with no type set is neither folio, hpub nor
     * html.
     */
    private String type = "pdf";
    private String baseUrl;
    private String contentUrl;
    private String issueUrl;
    private String coverUrl;
    private String thumbnailUrl;
    private String thumbnailsUrl;
    private String downloadUrl;
    private String feedUrl;
    private String webUrl;
    private String storagePath;
    private String publishDate;
    private String productId;
    private String version;
    private String purchaseReason;
    private List<Integer> readablePages;
    private boolean preview;
    private boolean free;
    private boolean locked;
    private boolean purchased;
    private boolean downloaded;
    private IssueStatus status;
    private long totalSize;
    private float downloadProgress;
    private int pageWidth;
    private int pageHeight;
    /**
     * Upper bound for page numbers in getPage; addPart only raises it, while setPageCount may set
     * any value.
     */
    private int pageCount;
    private IssuePart singlePart;
    private final List<IssuePart> parts = new ArrayList<IssuePart>();
    private final List<String> multimediaUrls = new ArrayList<String>();
    /**
     * Cache of built pages keyed by 1-based page number, filled only by getPage.
     */
    private final Map<Integer, PPPage> pages = new HashMap<Integer, PPPage>();

    public PPIssue(String publicationId, String issueId) {
        this.publicationId = publicationId;
        this.issueId = issueId;
    }

    public PPIssue(String publicationId, String issueId, boolean preview) {
        this(publicationId, issueId);
        this.preview = preview;
    }

    public String getPublicationId() { return publicationId; }
    public String getIssueId() { return issueId; }
    public String getPublicationCode() { return publicationId; }
    public String getIssueCode() { return issueId; }
    /** With getIssueName, the issue's ids as the update check reads them (its refusal key is "folder/issueName"). */
    public String getFolder() { return publicationId; }
    /**
     * Example: publication "mag" and issue "42" give "mag_42".
     */
    public String getSlug() { return publicationId + "_" + issueId; }
    public String getIssueSlug() { return getSlug(); }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIssueName() { return issueId; }
    public String getTitle() { return name; }
    public String getIssueTitle() { return name; }
    public String getPublicationName() { return publicationName; }
    public void setPublicationName(String publicationName) { this.publicationName = publicationName; }
    public String getSubtitle() { return publicationName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSummary() { return summary; }

    /** The content format: pdf, folio, hpub, html or none. */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * Case-insensitive: "Folio" and "FOLIO" both match; a null type matches none of these checks.
     */
    public boolean isFolio() { return "folio".equalsIgnoreCase(type); }
    public boolean isHpub() { return "hpub".equalsIgnoreCase(type); }
    public boolean isHtml() { return "html".equalsIgnoreCase(type); }

    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public String getContentUrl() { return contentUrl; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public void setIssueUrl(String issueUrl) { this.issueUrl = issueUrl; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getCoverPath() { return coverUrl; }
    /**
     * A null cover URL yields null rather than a parsed Uri.
     */
    public Uri getCoverUri() { return coverUrl != null ? Uri.parse(coverUrl) : null; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    /**
     * Falls back to the cover when no thumbnail URL is set, and to null when neither is.
     */
    public Uri getLogoUri() { return thumbnailUrl != null ? Uri.parse(thumbnailUrl) : getCoverUri(); }
    /** The zip of page thumbnails. */
    public String getThumbnailsUrl() { return thumbnailsUrl; }
    public void setThumbnailsUrl(String thumbnailsUrl) { this.thumbnailsUrl = thumbnailsUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    /**
     * Without a feed URL the content URL is used, which IssueDetails sets when it reads the issue.
     */
    public String getFeedUrl() { return feedUrl != null ? feedUrl : contentUrl; }
    public String getShareUrl() { return webUrl; }
    public String getWebUrl() { return webUrl; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
    public String getStoragePath() { return storagePath; }

    public String getPublishDate() { return publishDate; }
    public void setPublishDate(String publishDate) { this.publishDate = publishDate; }
    public String getIssueDate() { return publishDate; }

    public String getProductId() { return productId; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public void setPurchaseReason(String purchaseReason) { this.purchaseReason = purchaseReason; }

    public boolean isPreview() { return preview; }
    public void setPreview(boolean preview) { this.preview = preview; }
    public boolean isFree() { return free; }
    public boolean isLocked() { return locked; }
    public boolean isPurchased() { return purchased; }
    public boolean isDownloaded() { return downloaded; }
    public IssueStatus getStatus() { return status; }

    public void setReadablePages(List<Integer> readablePages) { this.readablePages = readablePages; }
    /** The pages shown: the readable ones in a preview, else none (every page is shown). */
    public List<Integer> getPreviewPages() {
        // A preview without readable pages also gives an empty list; otherwise the stored list
        // itself is returned, not a copy.
        return preview && readablePages != null ? readablePages : new ArrayList<Integer>();
    }

    /** Total download size in kilobytes. */
    public float getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public long getFileSize() { return totalSize; }
    public float getDownloadProgress() { return downloadProgress; }

    // -- Parts and pages --

    public List<IssuePart> getParts() { return parts; }
    public IssuePart getPart(int index) { return parts.get(index); }
    public void addPart(IssuePart part) {
        parts.add(part);
        // Keeps pageCount at least the end of every part: a part starting at page 10 with 6 pages
        // raises it to 16 when it is lower.
        pageCount = Math.max(pageCount, part.getFirstPage() + part.getPageCount());
    }
    /** The part of an issue made of one file. */
    public void setSinglePart(IssuePart part) { this.singlePart = part; }
    /**
     * Preference order: the single part, then the first listed part, else null.
     */
    public IssuePart getMainPart() { return singlePart != null ? singlePart : (parts.isEmpty() ? null : parts.get(0)); }

    /** Its content needs no content XML: an HPUB issue is its book, which its reader downloads. */
    public boolean isContentLoaded() { return isHpub(); }

    /** The part holding the 0-based page index, or null. */
    public IssuePart getPartForPage(int index) {
        for (IssuePart part : parts) {
            // Parts are checked in the order added, so where parts overlap the first one added
            // wins.
            if (part.containsPage(index)) {
                return part;
            }
        }
        return null;
    }

    public List<String> getMultimediaUrls() { return multimediaUrls; }
    public void addMultimediaUrl(String url) { multimediaUrls.add(url); }

    public int getPageCount() { return pageCount; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    public void setPageSize(int width, int height) {
        this.pageWidth = width;
        this.pageHeight = height;
    }

    /** Page width over height, 0 when the page size is not known. */
    public float getAspectRatio() {
        // Example: 1200 by 1600 gives 0.75; if either side is 0, 0 is returned instead of
        // dividing.
        return pageWidth > 0 && pageHeight > 0 ? (float) pageWidth / pageHeight : 0f;
    }

    /** The page with the 1-based number, or null outside 1..getPageCount(). */
    public PPPage getPage(int pageNumber) {
        if (pageNumber < 1 || pageNumber > pageCount) {
            return null;
        }
        PPPage page = pages.get(pageNumber);
        if (page == null) {
            // The bounds use the page size at the first call for that page; a later setPageSize
            // does not change pages already cached.
            page = new PPPage(this, pageNumber, new Rect(0, 0, pageWidth, pageHeight));
            pages.put(pageNumber, page);
        }
        return page;
    }

    public List<Page> getPages() {
        // Builds every page from 1 to pageCount, filling the cache; since each number is in range,
        // the list holds no nulls.
        List<Page> result = new ArrayList<Page>(pageCount);
        for (int i = 1; i <= pageCount; i++) {
            result.add(getPage(i));
        }
        return result;
    }

    /** True when the 1-based page carries annotations (linked articles). */
    public boolean hasArticles(int pageNumber) {
        PPPage page = getPage(pageNumber);
        // A number outside the page range gives false, because getPage returns null.
        return page != null && page.getAnnotationCount() > 0;
    }

    /** The annotations of the pages built so far that link to url, by 0-based page index. */
    public PageLinkIndex getPageLinkIndex(String url) {
        PageLinkIndex index = new PageLinkIndex();
        for (PPPage page : pages.values()) {
            for (Hyperlink link : page.getAnnotations()) {
                // TextUtils.equals treats two nulls as equal, so a null url matches links that
                // have no URL.
                if (TextUtils.equals(url, link.getUrl())) {
                    index.add(page.getIndex(), link);
                }
            }
        }
        return index;
    }

    public PageLinkIndex findPageLink(String url) {
        return getPageLinkIndex(url);
    }

    public boolean matches(String publicationId, String issueId) {
        // Compares both ids null-safely; a null id matches only null.
        return TextUtils.equals(this.publicationId, publicationId) && TextUtils.equals(this.issueId, issueId);
    }

    /** Keeps the issue's record in the application's issue store. */
    public void save() {
        TocList.saveIssue(this);
    }

    /** An issue travels (as in the archive's ISSUE_ARCHIVED_DELETED list) by its ids and preview flag. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three values are written; after a round trip every other field holds its
        // default (type "pdf", no parts, page count 0).
        dest.writeString(publicationId);
        dest.writeString(issueId);
        dest.writeByte((byte) (preview ? 1 : 0));
    }

    public static final Parcelable.Creator<PPIssue> CREATOR = new Parcelable.Creator<PPIssue>() {
        public PPIssue createFromParcel(Parcel in) {
            // Reads in the order written: publication id, issue id, then the preview byte, where 1
            // means true.
            return new PPIssue(in.readString(), in.readString(), in.readByte() == 1);
        }

        public PPIssue[] newArray(int size) {
            return new PPIssue[size];
        }
    };
}

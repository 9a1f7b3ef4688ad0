package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.issue.IssueStatus;

/**
 * An issue as an edition lists it: {publicationCode, issueCode, title, description, summary, type,
 * free, available, locked, purchaseStatus (free, purchased, notPurchased), productId, storagePath
 * (the store product that sells a paid issue), order,
 * position, folioId, webUrl, ...}.
 */
public class EditionIssue extends IssueInfo {

    public EditionIssue(DisplayMetrics metrics, ReaderApplication.DisplayType displayType) {
        super(metrics, displayType);
    }

    @Override
    public String getPublicationCode() {
        return has("publicationCode") ? getString("publicationCode") : null;
    }

    @Override
    public String getIssueCode() {
        return has("issueCode") ? getString("issueCode") : null;
    }

    public String getTitle() {
        return getString("title");
    }

    public String getSummary() {
        return getString("summary");
    }

    public int getPosition() {
        return Product.getInt(this, "position");
    }

    public int getOrder() {
        return Product.getInt(this, "order");
    }

    public boolean isLocked() {
        return getBoolean("locked");
    }

    public boolean isFree() {
        return getBoolean("free");
    }

    public boolean isAvailable() {
        return getBoolean("available");
    }

    public String getProductId() {
        return getString("productId");
    }

    public String getPurchaseStatus() {
        return getString("purchaseStatus");
    }

    public String getFolioId() {
        return getString("folioId");
    }

    public String getStoragePath() {
        return getString("storagePath");
    }

    public String getWebUrl() {
        return getString("webUrl");
    }

    /**
     * Downloadable when free or bought, else for sale.
     */
    public IssueStatus getStatus() {
        return isFree() || "purchased".equals(getPurchaseStatus()) ? IssueStatus.DOWNLOADABLE : IssueStatus.FORSALE;
    }
}

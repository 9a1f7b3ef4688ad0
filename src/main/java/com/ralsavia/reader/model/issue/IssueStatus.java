package com.ralsavia.reader.model.issue;

import android.view.View;

import com.ralsavia.android.luganohockey.R;

/**
 * What can be done with an issue: sold, sold after an SSO login, consumable (bought once per copy), downloadable (owned or
 * free), archived (downloaded), or not known yet.
 */
public enum IssueStatus {
    NULL, FORSALE, FORSSOLOGIN, CONSUMABLE, DOWNLOADABLE, ARCHIVED;

    /** Owned or free: it opens without a purchase. */
    public boolean isReadable() {
        return this == DOWNLOADABLE || this == ARCHIVED;
    }

    public boolean isOpenable() {
        return isReadable();
    }

    public boolean isDirectlyReadable() {
        return isReadable();
    }

    /** The details' action reads it: owned or free (the reader downloads it first) or already downloaded. */
    public boolean isDownloaded() {
        return isReadable();
    }

    /** The label of the issue's action button: buy, download or read (0 when not known). */
    public int getActionTextId() {
        switch (this) {
            case FORSALE:
            case CONSUMABLE:
                return R.string.sp_buy;
            case FORSSOLOGIN:
                return R.string.sp_login;
            case DOWNLOADABLE:
                return R.string.sp_download;
            case ARCHIVED:
                return R.string.sp_read;
            default:
                return 0;
        }
    }

    /** The preview label shows on issues that have to be bought. */
    public int getVisibility() {
        return this == FORSALE || this == CONSUMABLE ? View.VISIBLE : View.GONE;
    }
}

package com.ralsavia.reader.chrome;

import android.net.Uri;

import com.ralsavia.reader.model.Page;

import java.util.List;

/**
 *    Interface for the data source needed by the reader chrome.
 */

public interface PageDataSource {

    /**
     * Issue-level values shown by the reader chrome. The per-page accessors below take the page
     * index as whichPage.
     */
    public String getPublicationTitle();
    public String getSubtitle();
    public String getLanguage();
    public Uri getCoverUri();
    public Uri getLogoUri();
    public String getPageName(int whichPage);
    public String getPageLabel(int whichPage);
    public String getPageTitle(int whichPage);
    public Uri getPageImageUri(int whichPage);
    public String getPageSubtitle(int whichPage);
    public String getPageDescription(int whichPage);
    public Uri getPageThumbnailUri(int whichPage);
    public String getPageId(int whichPage);
    public Object getPageItem(int whichPage);
    public Object getPageData(int whichPage);
    public Uri getPageUri(int whichPage);
    public int getPageWidth(int whichPage);

    /**
     * Publication and issue identity, the full page list and the number of pages the contents
     * list shows.
     */
    public String getPublicationName();
    public String getIssueName();
    public int getPageCount();
    public List<Page> getPages();
    public int getVisiblePageCount();

    /** The first page of each section (the section gallery): a page titled unlike the page before. */
    public List<Page> getSectionPages();
}

/*
 * Stand-in for the PDF library's search hit: the text around the hit, the word searched, the hit's
 * box on its page (page units) and the page the reader sets on it.
 */
package com.ralsavia.search;

import android.graphics.RectF;
import android.net.Uri;

public class SearchResult {
    private final String text;
    private final String searchedWord;
    private final RectF highlight;
    private int pageNumber;
    private Uri pageUri;

    public SearchResult(String text, String searchedWord, RectF highlight) {
        this.text = text;
        this.searchedWord = searchedWord;
        this.highlight = highlight;
    }

    public String getText() { return text; }

    public String getSearchedWord() { return searchedWord; }

    /** The hit's box on its page, in the page units of ContentUnpacker.getPageSize. */
    public RectF getHighlight() { return highlight; }

    public int getPageNumber() { return pageNumber; }

    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }

    public void setPageUri(Uri pageUri) { this.pageUri = pageUri; }

    /** The page's picture: the uri the reader set with setPageUri. */
    public Uri getThumbnailUri() { return pageUri; }
}

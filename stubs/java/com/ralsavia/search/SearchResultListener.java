/*
 * Stand-in for the PDF library's search listener: ContentUnpacker.search calls it on the handler it
 * was given, once per hit, once per page searched (0-based page of the part) and once at the end.
 */
package com.ralsavia.search;

public interface SearchResultListener {
    void onResult(SearchResult result, Long searchId, int page);

    void onPageSearched(Long searchId, int page);

    void onSearchComplete(Long searchId);
}

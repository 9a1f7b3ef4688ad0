package com.ralsavia.reader.util;

/**
 * The page an issue opens at: the last page read (IssueCacheCleaner), -1 when none is kept.
 */
public class TypeIdResolver extends IssueCacheCleaner {

    public int resolve(String issueId, String publicationId) {
        return getPageNumber(issueId, publicationId);
    }
}

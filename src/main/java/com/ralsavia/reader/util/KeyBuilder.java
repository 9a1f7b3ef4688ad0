/*
 * Builds cache keys for folio content, identified either by a content hash code or by a numeric
 * index.
 */
package com.ralsavia.reader.util;

public interface KeyBuilder {
    String buildKey(String issueCode, int folioChapterIx, String folioId, String contentId, String contentHashCode);
    String buildKey(String issueCode, int folioChapterIx, String folioId, String contentId, int index);
}

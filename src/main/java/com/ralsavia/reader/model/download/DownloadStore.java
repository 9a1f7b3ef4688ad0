/*
 * Exposes HighlightRepo's per-issue load under the name getIssueData.
 */
package com.ralsavia.reader.model.download;

import com.ralsavia.reader.model.highlight.HighlightRepo;
import com.ralsavia.reader.model.highlight.HighlightStore;

/**
 * The reader's highlights of the issues.
 */
public class DownloadStore extends HighlightRepo {

    /**
     * Returns what HighlightRepo.load gives for both ids, unchanged.
     */
    public HighlightStore getIssueData(String publicationId, String issueId) {
        return load(publicationId, issueId);
    }
}

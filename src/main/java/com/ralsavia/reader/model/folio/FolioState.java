/*
 * Exposes NoteRepo's per-issue load under the name getIssueData.
 */
package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.note.NoteRepo;
import com.ralsavia.reader.model.note.NoteStore;

/**
 * The reader's notes of the issues.
 */
public class FolioState extends NoteRepo {

    /**
     * Passes both ids to NoteRepo.load and returns its NoteStore.
     */
    public NoteStore getIssueData(String publicationId, String issueId) {
        return load(publicationId, issueId);
    }
}

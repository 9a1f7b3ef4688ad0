package com.ralsavia.reader.model.archive;

/**
 * The local broadcasts an archive schema builds intents for.
 */
public interface ArchiveEvents {
    String ISSUE_DOWNLOADED = "com.ralsavia.archive.NEW_ISSUE_DOWNLOADED";
    String ISSUES_DELETED = "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED";
    String ISSUES_DELETED_LIST = "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST";
}

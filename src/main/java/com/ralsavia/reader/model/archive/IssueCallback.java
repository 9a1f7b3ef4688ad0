package com.ralsavia.reader.model.archive;

/**
 * Receives the issues an archive query loaded.
 */
public interface IssueCallback<T> {
    void onIssuesLoaded(T issues);
}

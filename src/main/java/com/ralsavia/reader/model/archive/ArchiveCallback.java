package com.ralsavia.reader.model.archive;

/**
 * An IssueCallback under the name the presenters use: onIssuesReady gets the loaded issues.
 */
public abstract class ArchiveCallback<T> implements IssueCallback<T> {
    public abstract void onIssuesReady(T issues);

    @Override
    public void onIssuesLoaded(T issues) {
        onIssuesReady(issues);
    }
}

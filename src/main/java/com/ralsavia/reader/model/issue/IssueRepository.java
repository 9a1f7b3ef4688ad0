package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.util.cache.DownloadListener;

/**
 * Loads one issue at a time: select it (publication id, issue id), set the flags, then load it.
 * Each download gets its own copy (clone) of the injected repository, since selecting changes it.
 */
public abstract class IssueRepository implements Cloneable {
    protected PPIssue issue;
    protected boolean forceReload;

    /** Selects the issue to load; the preview and force-reload flags start cleared. */
    public IssueRepository setIssue(String publicationId, String issueId) {
        this.issue = new PPIssue(publicationId, issueId);
        this.forceReload = false;
        return this;
    }

    public IssueRepository select(String publicationId, String issueId) {
        return setIssue(publicationId, issueId);
    }

    public IssueRepository forIssue(String publicationId, String issueId) {
        return setIssue(publicationId, issueId);
    }

    public IssueRepository setPublication(String publicationId, String issueId) {
        return setIssue(publicationId, issueId);
    }

    public IssueRepository setPreview(boolean preview) {
        issue.setPreview(preview);
        return this;
    }

    public IssueRepository setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
        return this;
    }

    public PPIssue getIssue() {
        return issue;
    }

    /**
     * Loads the selected issue in the background; the listener hears onIssueUpdated, then
     * onIssueLoaded or onError.
     */
    public abstract void loadAsync(DownloadListener listener, boolean forceReload);

    public void load(DownloadListener listener, boolean forceReload) {
        loadAsync(listener, forceReload || this.forceReload);
    }

    public void load(DownloadListener listener) {
        load(listener, false);
    }

    /** Loads the selected issue; a forced reload reads it afresh (its content XML too). */
    public void fetchIssue(DownloadListener listener, boolean forceReload) {
        setForceReload(forceReload).load(listener);
    }

    /** Loads the selected issue and reports it to the listener. */
    public void addDownloadListener(DownloadListener listener) {
        load(listener, false);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

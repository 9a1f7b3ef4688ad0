/*
 * Loads a folio issue through the injected IssueRepository and shows it in the reader activity.
 * start selects the issue with the activity's codes and flags, then loads it with a
 * DownloadCallback. The callback shows the issue, archives it unless it is a preview, and marks
 * the shared state done; an error also marks it done. isRunning is true from start until either
 * callback fires.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.FolioNavigator;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.DownloadListener;

import javax.inject.Inject;

public class FolioDownloadController extends FolioNavigator {
    private final int STATE_IDLE = 0;
    private final int STATE_RUNNING = 1;
    private final int STATE_DONE = 2;

    /**
     * stop does not change this, so isRunning stays true until a callback sets STATE_DONE.
     */
    private int state = STATE_IDLE;
    private DownloadListener downloadCallback = null;

    @Inject
    IssueRepository issueRepository;

    private String issueUrl;

    public FolioDownloadController() {
        FragmentInjector.inject(this);
    }

    @Override
    protected void start(PPFolioReaderActivity activity, Boolean forceFull, String issueUrl, boolean debug) {
        this.state = STATE_RUNNING;
        this.issueUrl = issueUrl;
        this.downloadCallback = new DownloadCallback(activity, debug);

        issueRepository.select(activity.getPublicationCode(), activity.getIssueCode()).setForceReload(forceFull)
                .setPreview(activity.isIssuePreview());
        issueRepository.load(downloadCallback);
    }

    @Override
    protected void stop() {
        this.downloadCallback = null;
    }

    @Override
    protected boolean isRunning() {
        return this.state == STATE_RUNNING;
    }

    public class DownloadCallback extends DownloadListener {
        private boolean forceReload;
        private PPFolioReaderActivity activity;

        /**
         * forceReload receives start's debug argument and passes it on unchanged to showIssue.
         */
        public DownloadCallback(PPFolioReaderActivity activity, boolean forceReload) {
            super();

            this.forceReload = forceReload;
            this.activity = activity;
        }


        @Override
        public void onIssueLoaded(PPIssue issue) {
            // The issue must be a PPIssueFolio; any other PPIssue throws ClassCastException here.
            PPIssueFolioData issueFolioData = ((PPIssueFolio) issue).getFolioData();
            // Set before showIssue, so the shown issue carries the URL passed to start.
            issue.setIssueUrl(issueUrl);

            showIssue(activity, issueFolioData, forceReload);
            FolioDownloadController.this.state = STATE_DONE;
            // A full folio, once loaded, is archived (and so reported) as a downloaded PDF is; a
            // preview is not. The archive adds its row once, so a reopening adds none.
            if (!issue.isPreview()) {
                ReaderApplication.getInstance().getIssueService().archiveIssue(issue);
            }
        }

        @Override
        public void onError(Exception ex) {
            // Nothing is shown; the run just ends.
            FolioDownloadController.this.state = STATE_DONE;
        }

    }
}

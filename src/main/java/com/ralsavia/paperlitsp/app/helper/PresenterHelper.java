/*
 * Records the state of an issue-opening process as the reader reports its stages through
 * ProcessListener callbacks. onAuthorize keeps the host and issue, onResult keeps the publication
 * and issue ids, and onEnd clears all four. onStart clears only the host and issue. The six
 * dependencies are fixed at construction, and the four state fields are the only ones that change.
 */
package com.ralsavia.paperlitsp.app.helper;

import android.content.Context;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.UpdateHost;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

/**
 * The reader's ProcessListener in this app: keeps the issue being opened with its host, and the
 * publication and issue whose download was registered; onStart and onEnd forget them.
 */
public class PresenterHelper implements ProcessListener {
    private final PublicationService publicationService;
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;
    private final AppConfiguration2 configuration;
    private final ImageLoader imageLoader;
    private final KeyBuilder keyBuilder;
    /**
     * Set by onAuthorize and cleared by both onStart and onEnd, so it is null before authorization
     * and between processes.
     */
    private UpdateHost host;
    private PPIssue issue;
    /**
     * Set only by onResult. onStart leaves this and issueId in place, so a newly started process
     * still holds the last result until onEnd.
     */
    private String publicationId;
    private String issueId;

    public PresenterHelper(PublicationService publicationService, TaskExecutor backgroundExecutor,
            TaskRunner mainThreadPoster, AppConfiguration2 configuration, ImageLoader imageLoader,
            KeyBuilder keyBuilder) {
        this.publicationService = publicationService;
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
        this.configuration = configuration;
        this.imageLoader = imageLoader;
        this.keyBuilder = keyBuilder;
    }

    @Override
    public void onStart() {
        host = null;
        issue = null;
    }

    @Override
    public void onAuthorize(UpdateHost updateHost, PPIssue issue, String url, Context context) {
        this.host = updateHost;
        this.issue = issue;
    }

    @Override
    public void onResult(String publicationId, String issueId) {
        this.publicationId = publicationId;
        this.issueId = issueId;
    }

    @Override
    public void onEnd() {
        host = null;
        issue = null;
        publicationId = null;
        issueId = null;
    }
}

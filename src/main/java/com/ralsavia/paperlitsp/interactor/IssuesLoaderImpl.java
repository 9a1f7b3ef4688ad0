/*
 * loadIssues stores the callback and refresh flag and schedules this object. run calls
 * fetchAccount with that flag and picks one of three callbacks to post on the main-thread poster.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.io.IOException;

/**
 * This is a background task running on its own threads that fetches issues from the server
 * and calls back when available.
 */

public class IssuesLoaderImpl implements IssuesLoader {

    private final RalsaviaService contentService;
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;

    private IssuesCallback callback;
    private boolean forceRefresh;
    /**
     * Holds the last non-empty result; an empty fetch leaves the previous value in place.
     */
    private IssueList issues;

    public IssuesLoaderImpl(final RalsaviaService contentService,
                            final TaskExecutor backgroundExecutor,
                            final TaskRunner mainThreadPoster) {
        this.contentService = contentService;
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
    }

    @Override
    public void loadIssues(IssuesCallback callback, boolean forceRefresh) {
        this.callback = callback;
        this.forceRefresh = forceRefresh;
        backgroundExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            IssueList issues = contentService.fetchAccount(forceRefresh);
            // A list with zero issues posts onEmpty instead of onLoaded, so onLoaded only ever
            // receives a list with at least one issue.
            if(issues.getIssues().size()==0){
                notifyEmpty();
            }
            else{
                this.issues = issues;
                notifyLoaded();
            }
        } catch (IOException | ApiException exception) {
            // Only IOException and ApiException become an error callback; the BillingError just
            // returns the exception message.
            notifyError(new BillingError() {
                @Override
                public String getMessage() {
                    return exception.getMessage();
                }
            });
        }
    }

    private void notifyEmpty() {
        mainThreadPoster.execute(new Runnable() {
            @Override public void run() {
                callback.onEmpty();
            }
        });
    }

    /**
     * The runnable reads the issues field when it runs, not when it is posted, so a later run that
     * finishes first can replace the list it delivers.
     */
    private void notifyLoaded() {
        mainThreadPoster.execute(new Runnable() {
            @Override public void run() {
                callback.onLoaded(issues);
            }
        });
    }

    private void notifyError(final BillingError error) {
        mainThreadPoster.execute(new Runnable() {
            @Override public void run() {
                callback.onError(error);
            }
        });
    }
}

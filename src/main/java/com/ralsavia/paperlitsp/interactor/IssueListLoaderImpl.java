/*
 * Loads a publication's issue list in two stages and reports the result on the main-thread poster.
 * loadIssueList stores the id, language and callback and schedules this object. run asks
 * IssuePresenter.fetchPublication for the issues. On success, onIssuesLoaded points the
 * IssueRepository at the same publication and language and registers a DownloadListener. The
 * loaded data reaches IssueListCallback.onLoaded only once that listener reports an issue, and a
 * failure in either stage posts onError with no details.
 */
package com.ralsavia.paperlitsp.interactor;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;
import com.ralsavia.reader.util.cache.DownloadListener;

import java.util.List;

public class IssueListLoaderImpl implements IssueListLoader {

    private PublicationService publicationService;
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;
    private IssueRepository issueStore;
    private IssuePresenter listService;
    private String publicationId;
    private IssueListCallback callback;
    private String language;

    public IssueListLoaderImpl(final PublicationService publicationService,
                            final TaskExecutor backgroundExecutor,
                            final TaskRunner mainThreadPoster,
                               final IssueRepository issueStore,
                               final IssuePresenter listService) {
        this.publicationService = publicationService;
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
        this.issueStore = issueStore;
        this.listService = listService;
    }

    public void loadIssueList(String itemId, String language, IssueListCallback callback) {
        // Only the callback and itemId are checked; language may be null or empty and is passed on
        // as is.
        if (null == callback || TextUtils.isEmpty(itemId)) {
            throw new IllegalArgumentException("Interactor callback cannot be null. PublicationId cannot be empty");
        }
        this.publicationId = itemId;
        this.language = language;
        this.callback = callback;
        backgroundExecutor.execute(this);
    }

    @Override
    public void run() {
        // The anonymous IssuesCallback forwards success to the outer onIssuesLoaded and drops the
        // BillingError, since IssueListCallback.onError takes no argument.
        listService.fetchPublication(publicationId, language, new PublicationService.IssuesCallback() {
            @Override
            public void onIssuesLoaded(String itemId, Edition edition, List<IssueInfo> issueInfos) {
                IssueListLoaderImpl.this.onIssuesLoaded(itemId, edition, issueInfos);
            }

            @Override
            public void onFailure(BillingError error) {
                notifyError();
            }
        } , true);
    }

    private void onIssuesLoaded(final String itemId, final Edition edition, final List<IssueInfo> issueInfos) {
        // Selects the repository's publication from the fields set by loadIssueList, not from the
        // itemId returned by fetchPublication.
        issueStore.setPublication(publicationId, language);
        // itemId, edition and issueInfos are captured here and posted unchanged; each
        // onIssueLoaded call on this listener posts one onLoaded.
        issueStore.addDownloadListener(new DownloadListener() {
            @Override
            public void onIssueLoaded(PPIssue issue) {
                // Runs the DownloadListener base behaviour before notifying, and onError keeps the
                // same order.
                super.onIssueLoaded(issue);
                notifyLoaded(itemId, edition, issueInfos);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                notifyError();
            }
        });
    }

    private void notifyLoaded(final String itemId, final Edition edition, final List<IssueInfo> issueInfos) {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(itemId, edition , issueInfos);
            }
        });
    }

    private void notifyError() {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }
}

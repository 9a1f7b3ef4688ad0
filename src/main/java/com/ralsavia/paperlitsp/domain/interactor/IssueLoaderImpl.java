/*
 * Bridges the publication service's callbacks to the caller's LoadCallback across two threads.
 * load moves to the background executor and registers a listener there, and each answer from the
 * service is posted through the main thread runner before it reaches the callback.
 * loadConfiguration is the same call, since a ContentCallback is a LoadCallback.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.util.HashMap;

/**
 * Asks the publication service for the publication on the background executor and hands the
 * answer to the callback through the main thread runner.
 */
public class IssueLoaderImpl implements IssueLoader, ContentService {

    private final PublicationService publicationService;
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;

    public IssueLoaderImpl(PublicationService publicationService, TaskExecutor backgroundExecutor, TaskRunner mainThreadPoster) {
        this.publicationService = publicationService;
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
    }

    @Override
    public void loadConfiguration(ContentCallback callback) {
        load(callback);
    }

    @Override
    public void load(final LoadCallback callback) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A new listener is added on every load. Each onPublished or onFailure it receives
                // is forwarded, so the callback runs as often as the service reports.
                publicationService.addPublicationListener(new PublicationService.PublicationCallback() {
                    @Override
                    public void onPublished(final AppConfig publication, final HashMap<String, String> purchases) {
                        // Posting keeps the callback's work off the service's thread. The
                        // publication and purchases are final so the posted Runnable can capture
                        // them.
                        mainThreadPoster.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded(publication, purchases);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final BillingError error) {
                        mainThreadPoster.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                            }
                        });
                    }
                });
            }
        });
    }
}

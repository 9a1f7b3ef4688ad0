/*
 * Works in three hops: the caller's thread only queues a task, the background executor's thread
 * registers a ResultCallback with the publication service, and whatever thread delivers onResult
 * or onFailure only reposts the listener call through mainThreadPoster.
 */
package com.ralsavia.paperlitsp.interactor;

import android.content.Context;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

/**
 * Asks the publication service for the products on the background executor and hands each
 * answer to the listener through the main thread runner.
 */
public class ProductsLoaderImpl implements ProductsLoader {

    private final PublicationService publicationService;
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;

    public ProductsLoaderImpl(PublicationService publicationService, TaskExecutor backgroundExecutor,
                              TaskRunner mainThreadPoster) {
        this.publicationService = publicationService;
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
    }

    @Override
    public void loadProducts(final ProductsListener listener, Context context) {
        // Registration happens inside the background task, so loadProducts never blocks on the
        // publication service.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each loadProducts call registers its own callback, which keeps a reference to
                // this call's listener.
                publicationService.addResultListener(new PublicationService.ResultCallback() {
                    @Override
                    public void onResult(final ProductCatalog productCatalog) {
                        // Posting through mainThreadPoster keeps the listener off the thread that
                        // delivered the result.
                        mainThreadPoster.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoaded(productCatalog);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final BillingError error) {
                        // Failures take the same route, so every report the service makes reaches
                        // the listener as exactly one of onLoaded or onError.
                        mainThreadPoster.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(error);
                            }
                        });
                    }
                });
            }
        });
    }
}

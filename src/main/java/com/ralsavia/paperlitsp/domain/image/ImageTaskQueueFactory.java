/*
 * Makes a new ImageTaskQueue on each get, around the worker the provider returns at that time.
 */
package com.ralsavia.paperlitsp.domain.image;

import com.ralsavia.reader.worker.WorkerThread;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImageTaskQueueFactory implements Factory<ImageTaskQueue> {  
    private final Provider<WorkerThread> workerProvider;

    /**
     * The null check runs only when assertions are enabled.
     */
    public ImageTaskQueueFactory(final Provider<WorkerThread> workerProvider) { 
        assert workerProvider != null;
        this.workerProvider = workerProvider;
    }

    @Override
    public ImageTaskQueue get() {
        return new ImageTaskQueue(workerProvider.get());
    }

    /**
     * Static helper that wraps the provider in a new factory.
     */
    public static Factory<ImageTaskQueue> createFactory(final Provider<WorkerThread> workerProvider) {
        return new ImageTaskQueueFactory(workerProvider);
    }
}

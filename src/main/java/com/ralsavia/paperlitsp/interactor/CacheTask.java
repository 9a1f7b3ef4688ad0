package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

/**
 * Cache work with the background executor, the main thread poster and the cache manager that
 * CacheTaskFactory hands it; nothing asks more of it than being built.
 */
public class CacheTask {
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;
    private final CacheManager cacheManager;

    public CacheTask(TaskExecutor backgroundExecutor, TaskRunner mainThreadPoster, CacheManager cacheManager) {
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
        this.cacheManager = cacheManager;
    }
}

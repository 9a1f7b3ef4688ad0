/*
 * Provides one process-wide TaskExecutor: getInstance returns a single instance created lazily
 * through a holder class. execute hands each non-null task to a ThreadPoolExecutor whose threads
 * are named android_0, android_1 and so on.
 */
package com.ralsavia.reader.worker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AndroidThreadPool implements TaskExecutor {
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private final ThreadFactory threadFactory = new NamedThreadFactory();
    /**
     * With the unbounded queue, tasks wait once 3 threads are busy, and the pool does not grow
     * toward its maximum of 5.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 10, KEEP_ALIVE_UNIT, workQueue, threadFactory);

    private static class InstanceHolder {
        private static final AndroidThreadPool INSTANCE = new AndroidThreadPool();
    }

    public static AndroidThreadPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AndroidThreadPool() {
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }
        executor.execute(runnable);
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private int threadCount = 0;

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "android_" + threadCount++);
        }
    }
}

/*
 * Runs a series of paged calls on a thread pool and reports each page and the overall completion
 * to a PagedApiCall listener. start creates the pool and submits a FirstPageTask that is given
 * this caller. setTotalCount and setPendingRequests supply how many completions to wait for and
 * which further tasks to run. Each onCallResult forwards the page to the listener, then advance
 * either finishes the run or starts the next pending task. markCompleted increments the shared
 * counter that advance compares against totalCount.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.factory.paging.FirstPageTask;
import com.ralsavia.paperlitcore.factory.paging.PagedApiCall;
import com.ralsavia.paperlitcore.factory.paging.PagedCallTask;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls an endpoint multiple times with different parameters between them, running
 * the calls on a thread pool. The listener is notified of the result of every call
 * and once all the calls have completed.
 */
public class PaginatedApiCaller<ApiCallResultType extends JsonModel> {
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private static final int processorCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core and max sizes are equal, so the pool runs three threads per processor; for example, 4
     * processors give 12 threads, and extra tasks wait in the unbounded queue.
     */
    private static final int corePoolSize = processorCount * 3;
    private static final int maxPoolSize = processorCount * 3;
    
    private PagedApiCall<ApiCallResultType> listener;
    private ArrayList<PagedCallTask> pendingRequests;
    private volatile AtomicInteger completedCount = new AtomicInteger(0);
    private ThreadPoolExecutor executor;
    /**
     * totalCount starts at 0, so the first result ends the run unless setTotalCount was called
     * with a larger value before then.
     */
    private int totalCount = 0;

    public PaginatedApiCaller(PagedApiCall<ApiCallResultType> listener) {
        this.listener = listener;
    }

    public void start() {
        executor = new ThreadPoolExecutor(corePoolSize,
            maxPoolSize,
            60L, keepAliveUnit,
            new LinkedBlockingQueue<Runnable>());

        submit(new FirstPageTask(this, listener));
    }

    public void submit(PagedCallTask<ApiCallResultType> runnable) {
        executor.execute(runnable);
    }

    public void onCallResult(ApiCallResultType result, int offset) {
        // The count is read once, before advance, so the listener receives a snapshot that counts
        // only markCompleted calls made up to this point.
        int count = completedCount.get();
        Logger.debug("PaginatedApiCaller -  - Call made. Start index: " + offset + ". Completed: " + count + " of " + totalCount);

        listener.onPage(result, offset, count, totalCount);
        advance();
    }

    private void advance() {
        // Uses >= so the run still finishes when completions exceed totalCount; after shutdown the
        // pool accepts no new tasks.
        if (completedCount.get() >= totalCount) {
            listener.onFinished();
            executor.shutdown();
        } else if (pendingRequests != null && !pendingRequests.isEmpty()) {
            // Takes one pending task per result, from the front of the list, so tasks start in
            // list order.
            executor.execute(pendingRequests.remove(0));
        }
    }

    public void cancel() {
        // The listener is told of the cancel, with a null exception, before the pool is stopped;
        // shutdownNow tries to interrupt running tasks and discards queued ones.
        listener.onError(null);
        if (isRunning()) {
            executor.shutdownNow();
        }
    }

    private boolean isRunning() {
        // Returns false before start has been called, because executor is still null.
        return executor != null && !executor.isShutdown() && !executor.isTerminated() && !executor.isTerminating();
    }

    public void onError(Exception e) {
        listener.onError(e);
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPendingRequests(ArrayList<PagedCallTask> pendingRequests) {
        this.pendingRequests = pendingRequests;

    }

    /**
     * Informs this caller a new task has completed so we can keep track of
     * the state of all executed tasks
     * 
     */
    public void markCompleted() {
        completedCount.incrementAndGet();
    }
}

/*
 * Contract for running a Runnable, which AndroidThreadPool implements.
 */
package com.ralsavia.reader.worker;

public interface TaskExecutor {
    void execute(Runnable task);
}

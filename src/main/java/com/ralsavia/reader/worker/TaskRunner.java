/*
 * Declares the same single execute(Runnable) method as TaskExecutor.
 */
package com.ralsavia.reader.worker;

public interface TaskRunner {
    void execute(Runnable runnable);
}

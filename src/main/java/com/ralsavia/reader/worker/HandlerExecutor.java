/*
 * Posts runnables to a WorkerThread, first starting it and creating its handler whenever the
 * thread is not alive.
 */
package com.ralsavia.reader.worker;

/**
 * Helper class used to handle worker threads
 */
public class HandlerExecutor {
    private WorkerThread worker;

    public HandlerExecutor(WorkerThread worker) {
        this.worker = worker;
    }

    public void post(Runnable r){
        if (!worker.isAlive()) {
            worker.start3().createHandler();
        }
        worker.post(r);
    }
}

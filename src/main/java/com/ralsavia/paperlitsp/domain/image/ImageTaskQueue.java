/*
 * Passes bitmap load tasks to a worker thread.
 */
package com.ralsavia.paperlitsp.domain.image;

import com.ralsavia.reader.worker.WorkerThread;

public class ImageTaskQueue {
    private WorkerThread worker;

    public ImageTaskQueue(WorkerThread worker) {
        this.worker = worker;
    }

    public void submit(BitmapLoadTask loadTask) {
        // The worker starts lazily, and its handler is created before the first post.
        if (!worker.isAlive()) {
            worker.start3().createHandler();
        }
        worker.post(loadTask);
    }
}

/*
 * A background-priority HandlerThread that runs posted runnables on its own looper. Call start3
 * before createHandler, since getLooper needs a started thread, and createHandler before post.
 */
package com.ralsavia.reader.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class WorkerThread extends HandlerThread {
    private Handler handler;

    public WorkerThread() {
        super("WorkerThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    public WorkerThread start3(){
        start();
        return this;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public WorkerThread createHandler(){
        handler = new Handler(getLooper());
        return this;
    }
}

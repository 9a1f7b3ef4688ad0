/*
 * Implements TaskRunner by posting each command to a Handler on the main looper, so it runs later
 * on the UI thread.
 */
package com.ralsavia.reader.executor;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.reader.worker.TaskRunner;

public class MainThreadExecutor implements TaskRunner {

    private final Handler handler;

    /**
     * The holder class builds the instance on first call; class initialization runs the
     * constructor once.
     */
    public static MainThreadExecutor getInstance() {
        return InstanceHolder.instance;
    }

    private MainThreadExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        this.handler.post(command);
    }

    private static class InstanceHolder {
        private static final MainThreadExecutor instance = new MainThreadExecutor();
    }
}

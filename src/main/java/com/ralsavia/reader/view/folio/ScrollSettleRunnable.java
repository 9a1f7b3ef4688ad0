package com.ralsavia.reader.view.folio;

import android.os.Handler;

/**
 * Polls the scroll position of a {@link StackHorScrollView} and
 * notifies the view once the scroll has settled.
 *
 */
public class ScrollSettleRunnable implements Runnable {
	private final StackHorScrollView scrollView;
    private int lastScrollY;
    /**
     * Posts to the looper of the thread that constructs this object.
     */
    private Handler handler = new Handler();
    private boolean pending = false;

    public ScrollSettleRunnable(StackHorScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Polls once per posted message until two consecutive reads of the scroll position match. It
     * then stops and calls refreshContent once.
     */
    public void start() {
        lastScrollY = scrollView.getScrollY();
        pending = true;
        handler.post(this);
    }

    public void stop() {
        pending = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        int scrollY = scrollView.getScrollY();
        // A view that has not moved since start() is treated as settled on the first run.
        if (scrollY == lastScrollY) {
            stop();
            scrollView.refreshContent();
        } else {
            lastScrollY = scrollY;
            handler.post(this);
        }
    }

    /**
     * Whether this timer is running.
     *
     * @return true if the timer is running
     */
    public boolean isPending() {
        return pending;
    }
}

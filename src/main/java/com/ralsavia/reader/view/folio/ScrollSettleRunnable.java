package com.ralsavia.reader.view.folio;

import android.os.Handler;

/**
 * Polls the scroll position of a {@link StackHorScrollView} and
 * notifies the view once the scroll has settled.
 *
 */
public class ScrollSettleRunnable implements Runnable {
	private final StackHorScrollView scrollView;
    private int lastScrollX;
    /**
     * Posts to the looper of the thread that constructs this object.
     */
    private Handler handler = new Handler();
    private boolean pending = false;
    private boolean sampled = false;

    public ScrollSettleRunnable(StackHorScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Polls once per animation frame until two consecutive reads of the scroll position match. It
     * then stops and calls refreshContent once.
     */
    public void start() {
        lastScrollX = scrollView.getScrollX();
        sampled = false;
        pending = true;
        scrollView.postOnAnimation(this);
    }

    public void stop() {
        pending = false;
        handler.removeCallbacks(this);
        scrollView.removeCallbacks(this);
    }

    @Override
    public void run() {
        int scrollX = scrollView.getScrollX();
        // The first run only records the position; settling is judged from the next frame on.
        if (sampled && scrollX == lastScrollX) {
            stop();
            scrollView.refreshContent();
        } else {
            lastScrollX = scrollX;
            sampled = true;
            scrollView.postOnAnimation(this);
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

/*
 * Animates StackVertScrollView's vertical position with an OverScroller. startScroll and
 * startFling cancel any running animation, record the mode and post a frame callback. Each frame
 * advances the scroller and applies its current Y, until the scroller finishes. A finished scroll
 * commits the page. A finished fling snaps to the next page when snapping is allowed and commits
 * otherwise. The mode is -1 while idle, 0 for a scroll and 1 for a fling.
 */
package com.ralsavia.reader.view.folio;

import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

public class ScrollAnimator {
    private StackVertScrollView view;
    private OverScroller scroller;
    private int mode = -1;
    /**
     * Re-posts itself with view.post until the scroller is done; computeScrollOffset must run
     * before getCurrY so each frame reads the updated position.
     */
    private Runnable frameCallback = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            view.applyScroll(scroller.getCurrY());
            if (scroller.isFinished()) {
                view.removeCallbacks(this);
                finishAnimation();
            } else {
                view.post(this);
            }
        }
    };

    public ScrollAnimator(StackVertScrollView view) {
        this.view = view;
        scroller = new OverScroller(view.getContext(), new DecelerateInterpolator());
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        cancel();
        mode = 0;
        scroller.startScroll(startX, startY, dx, dy);
        view.post(frameCallback);
    }

    public void startFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        cancel();
        mode = 1;
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        view.post(frameCallback);
    }

    /**
     * Removing the callback means finishAnimation never runs for a cancelled animation, so a
     * cancel neither commits nor snaps.
     */
    public void cancel() {
        view.removeCallbacks(frameCallback);
        if (scroller != null) scroller.forceFinished(true);
        mode = -1;
    }

    private void finishAnimation() {
        switch (mode) {
            case 0: view.commitPage();
                break;
            case 1:
                if (view.canSnapToPage()) {
                    // Recomputes currPage from the position where the fling stopped, so
                    // scrollToNextPage steps from that page in the last scroll direction.
                    view.allChildrenVisible();
                    view.scrollToNextPage();
                } else view.commitPage();
                break;
        }
        mode = -1;
    }

    public boolean isFling() {
        return mode == 1;
    }
}

package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.folio.ContentStackData;

/**
 * Vertical pager over a ContentStackView. Scrolling goes through scrollToY or applyScroll. When a
 * drag or animation ends, the position is either snapped to a page or committed as it is.
 */
public class StackVertScrollView extends ScrollGateView {

    private int currPage;
    private int scrollDirection;
    private ScrollAnimator scrollAnimator;

    public StackVertScrollView(Context context) {
        super(context);
        initScroller();
    }

    public StackVertScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public StackVertScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    private void initScroller() {
        scrollAnimator = new ScrollAnimator(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false; // never intercept the touch events of the children
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    private ContentStackView getContentStack() {
        return (ContentStackView) findViewById(AppResources.ViewIds.folio_contentstack);
    }

    /**
     * Updates the current page from the current scroll position of the stack.
     */
    public void allChildrenVisible() {
        ContentStackView stack = getContentStack();
        if (stack != null) {
            // Recomputes currPage from the current scroll offset. It does nothing when no stack
            // view is found.
            currPage = stack.pageIndexAt(getScrollY());
        }
    }

    /**
     * Unlike allChildrenVisible, this assumes the stack view exists.
     */
    public void setCurrPageForScroll(int scrollY) {
        ContentStackView stack = getContentStack();
        currPage = stack.pageIndexAt(scrollY);
    }

    /**
     * Scroll the current view to the given y value, and snap
     * to the nearest page if necessary.
     *
     * @param y the y value to scroll to
     */
    public void scrollAndSnap(int y) {
        scrollToY(y);
        if (canSnapToPage()) scrollToPage(currPage, 0);
        else commitPage();
    }

    // Ignore scrollTo() calls: content is scrolled only through scrollToY().
    @Override
    public void scrollTo(int x, int y) {
    }

    /**
     * Scroll the view to the given Y coordinate.
     *
     * @param y the new Y coordinate for the view's scroll
     */
    @Override
    public void scrollToY(int y) {
        // Stops any running animation, so its next frame cannot override this direct scroll.
        if(scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        applyScroll(y);
    }

    protected void applyScroll(int y) {
        // An unchanged position leaves scrollDirection and currPage as they were. scrollToNextPage
        // then reuses the direction of the last real movement.
        if (y != getScrollY()) {
            // check the scroll direction of the current scroll operation
            if (y > getScrollY()) scrollDirection = 1;
            else if (y < getScrollY()) scrollDirection = -1;
            else scrollDirection = 0;

            // Goes through ScrollGateView.scrollToY, which bypasses the no-op scrollTo of this
            // class.
            super.scrollToY(y);
            setCurrPageForScroll(y);
            getContentStack().refreshIfNotFrozen();
        }
    }

    public void onScrollSettled() {
        // A drag that ends without a fling snaps one page in the last direction. After a fling,
        // ScrollAnimator.finishAnimation does the snapping instead.
        if (!scrollAnimator.isFling() && canSnapToPage()) {

            scrollToNextPage();
        } else {
            commitPage();
        }
    }

    /**
     * Commits the current position:
     * <ul>
     * <li> updates the current page and invokes refreshAfterScroll() on ContentStackView.
     * <li> informs the StackData object of the current scroll position.
     * </ul>
     */
    public void commitPage() {
        allChildrenVisible();
        ContentStackView stack = getContentStack();
        stack.refreshAfterScroll();
        ContentStackData cd = stack.getStackData();
        // The stack data stores the raw scroll offset, not the page index.
        if (cd != null) cd.setIndex(getScrollY());
    }

    /**
     * Snaps to the current page if possible, otherwise commits the current position.
     */
    public void snapToCurrentPage() {
        if (canSnapToPage()) scrollToPage(currPage, 0);
        else commitPage();
    }

    /**
     * Unlike snapToCurrentPage, this does nothing when snapping is not possible.
     */
    public void reanchorToPage() {
        if (canSnapToPage()) {
            scrollToPage(currPage, 0f);
        }
    }

    /**
     * Overrides ScrollView.fling(). Manages movement from one page to another.
     *
     * @param velocityY the desired velocity of the fling
     */
    @Override
    public void fling(int velocityY) {
        ContentStackView stack = getContentStack();
        // A free fling is used only when zoomed in or when the stack data is visible in this
        // orientation. Otherwise velocity is ignored and the view moves one page in the last
        // scroll direction.
        if (shouldUseFling()) {
            int y = getScrollY();
            int max = stack.maxScroll(false);
            scrollAnimator.startFling(0, y, 0, velocityY, 0, 0, 0, max);
        } else {
            scrollToNextPage();
        }
    }

    /**
     * Checks if it is possible to snap the current scroll view to a page.
     *
     * @return <code>true</code> if it is possible to snap to a page, <code>false</code> otherwise
     */
    public boolean canSnapToPage() {
        ContentStackView stack = getContentStack();
        if (stack != null) {
            ContentStackData cd = stack.getStackData();
            // Snapping is off when zoomed in (zoom > 1) or when the stack data is visible in the
            // current orientation. A missing stack or missing data allows snapping.
            if (cd == null) return true;
            else
                return !(cd.isVisibleInOrientation(getResources().getConfiguration().orientation) || stack.getZoomLevel() > 1);
        } else {
            return true;
        }
    }

    protected void scrollToNextPage() {
        // scrollDirection is 1, -1 or 0, so np can be currPage itself, -1, or one past the last
        // page. The range is left to scrollOffsetForPage.
        int np = currPage + scrollDirection;
        scrollToPage(np, 0);
    }

    public void scrollToPage(int page, float percentage) {
        int y = getContentStack().scrollOffsetForPage(page, percentage);
        int scrollY = getScrollY();
        // Animated. When it finishes, ScrollAnimator commits the page.
        scrollAnimator.startScroll(0, scrollY, 0, y - scrollY);
    }

    private boolean shouldUseFling() {
        ContentStackView stack = getContentStack();
        if (stack == null) return false;

        if(stack.getZoomLevel() > 1) return true;

        ContentStackData cd = stack.getStackData();
        return cd != null && cd.isVisibleInOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Gets the index of the current page in the stack.
     *
     * @return the current page index
     */
    public int getCurrPage() {
        return currPage;
    }
}

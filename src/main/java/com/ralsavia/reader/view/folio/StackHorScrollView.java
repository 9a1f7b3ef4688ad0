package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.folio.ContentStackData;

/**
 * Horizontal scroll view hosting a content stack; user scrolling is disabled
 * and the position is only changed programmatically.
 */
public class StackHorScrollView extends HorizontalScrollView {

    /**
     * Tracks the end of a fling.
     */
    ScrollSettleRunnable gestureHelper;

    public StackHorScrollView(Context context) {
        super(context);
        initHelper();
    }

    public StackHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public StackHorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    private void initHelper() {
        gestureHelper = new ScrollSettleRunnable(this);
    }

    /* POINTS: Event Dispatching */

    /**
     * Never intercepts touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children still receive every touch, since this view never takes over the stream.
        return false;
    }

    /**
     * Disables scrolling by touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are never consumed here, so the user cannot scroll this view.
        return false;
    }

    /**
     * Get a reference to the content stack.
     */
    private ContentStackView getContentStack() {
        return (ContentStackView) this.findViewById(AppResources.ViewIds.folio_contentstack);
    }

    /**
     * Ignored; use {@link #scrollToOffset(int)}.
     */
    @Override
    public void scrollTo(int x, int y) {
        // do nothing
    }

    /**
     * Scrolls horizontally and refreshes the content stack.
     */
    public void scrollToOffset(int x) {
        // Calls super.scrollTo directly because the override ignores every scrollTo, including
        // those coming from scrollBy and the framework. The vertical position is always 0.
        super.scrollTo(x, 0);
        // Panels are rendered for the new position unless the stack is frozen.
        getContentStack().refreshIfNotFrozen();
    }

    /**
     * Starts monitoring for the end of the fling.
     *
     * @param velocityX    The initial horizontal velocity in pixels per
     *                     second
     */
    @Override
    public void fling(int velocityX) {
        // The helper starts before the fling so onScrollEnd is suppressed while it is pending.
        this.gestureHelper.start();
        super.fling(velocityX);
    }

    /**
     * Notifies the scroll change unless the helper is still pending.
     */
    public void onScrollEnd() {
        if (!gestureHelper.isPending()) {
            this.notifyScrollChanged();
        }
    }

    /**
     * Notifies the scroll change unconditionally.
     */
    public void refreshContent() {
        this.notifyScrollChanged();
    }

    /**
     * Refreshes the content stack and stores the horizontal scroll position in its data.
     */
    public void notifyScrollChanged() {
        ContentStackView stackView = this.getContentStack();
        stackView.refreshAfterScroll();

        ContentStackData data = stackView.getStackData();
        if (data != null) {
            // Stored after the refresh, and skipped when the stack has no data yet.
            data.setPosition(this.getScrollX());
        }
    }

    /**
     * Scrolls back to the origin.
     */
    public void resetScroll() {
        // Bypasses the ignored scrollTo and, unlike scrollToOffset, refreshes nothing.
        super.scrollTo(0, 0);
    }
}

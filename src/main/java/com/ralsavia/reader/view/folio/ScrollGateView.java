/*
 * ScrollView that handles a touch only when its first child is a ContentStackView or every child
 * of that first child is VISIBLE; otherwise onTouchEvent reports the touch unhandled. scrollTo is
 * ignored until the first touch event arrives, while scrollToY always scrolls, with x fixed at 0.
 */
package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class ScrollGateView extends ScrollView {
    private boolean scrollAllowed = false;

    public ScrollGateView(Context context) {
        super(context);
    }

    public ScrollGateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollGateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * Only handles the touch if the child is a ContentStackView
     * or all of its children are visible.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Set on every touch, even one rejected below, so programmatic scrollTo works after any
        // touch.
        scrollAllowed = true;
        boolean otherNeedsEvent = false;
        boolean canScroll = getChildAt(0) instanceof ContentStackView ||
                allChildrenVisible();

        if (canScroll) otherNeedsEvent = super.onTouchEvent(ev);

        boolean handledTouch = canScroll && otherNeedsEvent;
        Log.d("PPScrollView", "onTouchEvent() - handled: " + handledTouch + ", ev: " + ev);
        return handledTouch;
    }

    private boolean allChildrenVisible() {
        boolean allChildrenVisible = false;
        // Casts the first child to ViewGroup; the ContentStackView short-circuit above avoids this
        // call. A child with no children counts as all visible, because the loop runs zero times.
        ViewGroup child = (ViewGroup) getChildAt(0);
        for (int i = 0; i < child.getChildCount(); i++) {
            if (child.getChildAt(i).getVisibility() != View.VISIBLE) return allChildrenVisible;
        }
        allChildrenVisible = true;
        return allChildrenVisible;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollAllowed)
            super.scrollTo(x, y);
    }

    public void scrollToY(int y) {
        // Calls ScrollView's scrollTo directly, skipping this class's gated override.
        super.scrollTo(0, y);
    }
}

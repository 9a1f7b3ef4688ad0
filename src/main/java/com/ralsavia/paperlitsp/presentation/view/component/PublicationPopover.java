package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popover on top of a view group: the layout given to the constructor, sized by
 * setContentSizeForViewInPopover, placed under a rect of the screen (see getViewRect) over a
 * shadow that fills the group. A touch on the shadow dismisses it; the delegate hears each step.
 */
public class PublicationPopover extends FrameLayout {

    public interface PopoverListener {
        void onPopoverShown(PublicationPopover popover);

        void onPopoverWillHide(PublicationPopover popover);

        void onPopoverHidden(PublicationPopover popover);

        void onPopoverDismissed(PublicationPopover popover);
    }

    private final View content;
    private Point contentSize = new Point(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private PopoverListener delegate;

    public PublicationPopover(Context context, int layoutId) {
        super(context);
        content = LayoutInflater.from(context).inflate(layoutId, this, false);
        // Touches on the content stay there, they don't reach the shadow.
        content.setClickable(true);
    }

    /** The rect a view covers on the screen. */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public void setContentSizeForViewInPopover(Point size) {
        this.contentSize = size;
    }

    public void setDelegate(PopoverListener delegate) {
        this.delegate = delegate;
    }

    public void setShadowBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setPopoverBackgroundColor(int color) {
        content.setBackgroundColor(color);
    }

    /**
     * Shows the content under the given screen rect, centred on it and kept inside the group,
     * xOffset pixels from the group's edges.
     */
    public void show(ViewGroup group, Rect rect, int xOffset, boolean animated) {
        int[] groupLocation = new int[2];
        group.getLocationOnScreen(groupLocation);
        LayoutParams params = new LayoutParams(contentSize.x, contentSize.y);
        int left = rect.centerX() - groupLocation[0] - contentSize.x / 2;
        params.leftMargin = Math.max(xOffset, Math.min(left, group.getWidth() - contentSize.x - xOffset));
        params.topMargin = rect.bottom - groupLocation[1];
        addView(content, params);
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).start();
        }
        if (delegate != null) {
            delegate.onPopoverShown(this);
        }
    }

    public void dismissPopover(boolean animated) {
        if (delegate != null) {
            delegate.onPopoverWillHide(this);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (delegate != null) {
            delegate.onPopoverHidden(this);
            delegate.onPopoverDismissed(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissPopover(true);
        }
        return true;
    }
}

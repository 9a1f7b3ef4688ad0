package com.ralsavia.reader.fragment.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.view.SwipeablePager;

/**
 * Turns a fling on a panel whose view takes every touch (loading, boxes) into a page change of
 * the panel pager: a fling left shows the next panel, a fling right the previous one.
 */
public class HorizontalPanelGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final FragmentPosition panel;

    public HorizontalPanelGestureListener(FragmentPosition panel) {
        this.panel = panel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return isAlongAxis(velocityX, velocityY) && turn(getVelocity(velocityX, velocityY) < 0 ? 1 : -1);
    }

    protected boolean isAlongAxis(float velocityX, float velocityY) {
        return Math.abs(velocityX) > Math.abs(velocityY);
    }

    protected float getVelocity(float velocityX, float velocityY) {
        return velocityX;
    }

    private boolean turn(int step) {
        SwipeablePager pager = panel.getPager();
        if (pager == null) {
            return false;
        }
        int target = pager.getCurrentItem() + step;
        if (target < 0) {
            return false;
        }
        pager.setCurrentItem(target);
        return true;
    }
}

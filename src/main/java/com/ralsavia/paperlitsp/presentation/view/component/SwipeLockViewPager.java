package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be locked: while locked, swipes don't change the page (the page
 * still changes through setCurrentItem).
 */
public class SwipeLockViewPager extends ViewPager {

    private boolean lockPages;

    public SwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockPagesEnabled(boolean lockPages) {
        this.lockPages = lockPages;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !lockPages && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !lockPages && super.onTouchEvent(event);
    }
}

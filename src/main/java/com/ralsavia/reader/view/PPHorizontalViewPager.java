package com.ralsavia.reader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralsavia.reader.fragment.panel.PagerView;
import com.ralsavia.reader.view.verticalviewpager.VerticalViewPager;

/**
 * Horizontal pager of the newsstand panels and of a panel's inner pages. Swipes are ignored while
 * page change is off; with "go native" on, a swipe in that direction goes to the pager even when
 * the panel's content could scroll. VerticalViewPager (so PPVerticalViewPager) builds on it with
 * x and y swapped.
 */
public class PPHorizontalViewPager extends ViewPager implements SwipeablePager, PagerView {

    private final int touchSlop;
    private boolean pageChangeOnFling = true;
    private boolean goNativeNext;
    private boolean goNativePrev;
    private float downX;

    public PPHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pageChangeOnFling) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            if ((goNativeNext && dx < -touchSlop) || (goNativePrev && dx > touchSlop)) {
                super.onInterceptTouchEvent(event);
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pageChangeOnFling && super.onTouchEvent(event);
    }

    @Override
    public void setOnChangePageListener(ViewPager.OnPageChangeListener listener) {
        setOnPageChangeListener(listener);
    }

    @Override
    public void setOnPageChangeListener(final VerticalViewPager.OnPageChangeListener listener) {
        setOnPageChangeListener(listener == null ? null : new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void setEnableSwipeBetweenSections(boolean enabled) {
        // The adapter holds every section's panels in one row, so a swipe always reaches the next one.
    }

    @Override
    public void setEnablePageChangeOnFling(boolean enabled) {
        pageChangeOnFling = enabled;
    }

    @Override
    public void setEnableGoNativeNext(boolean enabled) {
        goNativeNext = enabled;
    }

    @Override
    public void setEnableGoNativePrev(boolean enabled) {
        goNativePrev = enabled;
    }

    @Override
    public void reset() {
        pageChangeOnFling = true;
        goNativeNext = false;
        goNativePrev = false;
    }
}

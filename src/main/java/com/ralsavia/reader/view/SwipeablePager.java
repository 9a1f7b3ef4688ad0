package com.ralsavia.reader.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralsavia.reader.view.verticalviewpager.VerticalViewPager;

/**
 * The newsstand panel pager, horizontal or vertical, as the home controller drives it.
 */
public interface SwipeablePager {

    void setAdapter(PagerAdapter adapter);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setOnPageChangeListener(VerticalViewPager.OnPageChangeListener listener);

    int getCurrentItem();

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean smoothScroll);

    /** Whether a swipe may leave the current section. */
    void setEnableSwipeBetweenSections(boolean enabled);

    /** Whether a swipe may change the page (off while the pager settles). */
    void setEnablePageChangeOnFling(boolean enabled);

    /** Whether a swipe forward, or back, goes to the pager even when the panel's content could scroll. */
    void setEnableGoNativeNext(boolean enabled);

    void setEnableGoNativePrev(boolean enabled);

    /** Back to the defaults: every swipe allowed. */
    void reset();
}

package com.ralsavia.reader.view.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Vertical pager of the newsstand panels and of a panel's inner pages: the horizontal pager's
 * swipe rules (PPHorizontalViewPager) on a VerticalViewPager.
 */
public class PPVerticalViewPager extends VerticalViewPager {

    public PPVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.ralsavia.reader.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of an overlay container; it may hold the vertical scroller of the same
 * container.
 */
public class HorizontalScrollView2 extends HorizontalScrollView {

    public HorizontalScrollView2(Context context) {
        super(context);
    }
}

/*
 * A horizontal, centred LinearLayout of page dots. setBullets rebuilds the row, and
 * setCurrentBullet marks a page by enabling one dot and disabling all the others.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A centred row of page dots; the current page's dot is the enabled one.
 */
public class PPBulletsIndicatorLayout extends LinearLayout {

    public PPBulletsIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setBullets(int count) {
        removeAllViews();
        // One params object, sized by PageIndicatorDot from the dot count and the screen width, is
        // shared by every dot.
        LayoutParams params = PageIndicatorDot.createParams(getContext(), count, getResources().getDisplayMetrics().widthPixels);
        for (int i = 0; i < count; i++) {
            PageIndicatorDot dot = new PageIndicatorDot(getContext());
            addView(dot, params);
        }
        // Each rebuild resets the highlight to the first dot.
        setCurrentBullet(0);
    }

    public void setCurrentBullet(int index) {
        // An index outside 0 to count-1 leaves every dot disabled.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(i == index);
        }
    }
}

package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The container of a side panel's web view. It takes the taps that fall on it, so only taps
 * around the panel reach the parent's close listener.
 */
public class PPWebViewActivityRelativeLayout extends RelativeLayout {

    public PPWebViewActivityRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}

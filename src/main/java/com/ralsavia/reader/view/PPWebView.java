/*
 * A WebView that forwards each scroll change to one optional ScrollChangedListener, after the base
 * class has handled the change.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ralsavia.reader.util.ScrollChangedListener;

public class PPWebView extends WebView {

    public PPWebView(Context context) {
        super(context);
    }

    public PPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stays null until it is set; setting it replaces the previous listener, and setting null
     * stops the forwarding.
     */
    private ScrollChangedListener scrollListener;

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}

package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

public class PPWebView extends android.webkit.WebView {

    public PPWebView(Context context) {
        super(context);
    }

    public PPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

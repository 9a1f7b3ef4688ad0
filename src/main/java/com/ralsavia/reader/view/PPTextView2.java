package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

public class PPTextView2 extends PPTextView {

    public PPTextView2(Context context) {
        super(context);
    }

    public PPTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

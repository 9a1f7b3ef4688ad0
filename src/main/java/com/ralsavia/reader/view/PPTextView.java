package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, used by its layouts and views.
 */
public class PPTextView extends TextView {

    public PPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

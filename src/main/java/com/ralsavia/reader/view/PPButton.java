/*
 * A Button subclass that adds nothing; its three constructors pass straight to Button, so it can
 * be built in code or inflated from XML with attributes and a default style.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, used by its layouts and views.
 */
public class PPButton extends Button {
    public PPButton(Context context) {
        super(context);
    }

    public PPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

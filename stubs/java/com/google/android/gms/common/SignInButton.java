/*
 * Stand-in for Google Play services' sign-in button: a button whose label follows its size.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0, SIZE_WIDE = 1, SIZE_ICON_ONLY = 2;

    private final Button button;

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        button = new Button(context);
        button.setClickable(false);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        setSize(SIZE_STANDARD);
    }

    /**
     * Only the label text changes here; Google's button also draws its logo and styles itself by
     * size.
     */
    public void setSize(int size) {
        button.setText(size == SIZE_WIDE ? "Sign in with Google" : size == SIZE_ICON_ONLY ? "G" : "Sign in");
    }
}

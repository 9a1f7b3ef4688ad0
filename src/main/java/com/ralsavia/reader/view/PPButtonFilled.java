/*
 * A button whose setColors swaps in a StateListDrawable made of two flat ColorDrawables and then
 * sets the text colour.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

/**
 * A button filled with a flat colour, shown in the glow colour while pressed.
 */
public class PPButtonFilled extends PPButton {

    public PPButtonFilled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int basicColor, int glowColor, int textColor) {
        StateListDrawable background = new StateListDrawable();
        // States are matched in the order they are added, so the pressed state must come first;
        // the empty state set added after it matches every other state.
        background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(glowColor));
        background.addState(new int[0], new ColorDrawable(basicColor));
        setBackground(background);
        setTextColor(textColor);
    }
}

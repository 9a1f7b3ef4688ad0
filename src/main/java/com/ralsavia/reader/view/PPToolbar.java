package com.ralsavia.reader.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * The reader's toolbar; its height follows the action bar height the activity reports.
 */
public class PPToolbar extends Toolbar {

    public PPToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateElementsPosition(int actionBarHeight) {
        setMinimumHeight(actionBarHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = actionBarHeight;
            setLayoutParams(params);
        }
    }

    /** Back to the theme's action bar height. */
    public void resetElements() {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            updateElementsPosition(TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics()));
        }
    }
}

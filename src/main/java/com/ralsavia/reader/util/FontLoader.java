/*
 * Picks a colour from the configuration by key, falling back to a colour resource, and sets it as
 * a view's text colour, background or progress tint; the text and background helpers return it for
 * reuse.
 */
package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.reader.model.AppConfig;

/**
 * Colours views from the configuration's "ui-..." settings, falling back to a colour resource.
 * The apply methods return the colour they applied.
 */
public class FontLoader {

    public int getColor(Resources res, String key, int colorRes) {
        // The fallback resource is read on every call, even when the key is set, so an unknown
        // colorRes throws Resources.NotFoundException.
        return AppConfig.getInstance().getColor(key, res.getColor(colorRes));
    }

    public int applyTextColor(Resources res, String key, int colorRes, TextView view) {
        int color = getColor(res, key, colorRes);
        view.setTextColor(color);
        return color;
    }

    public int applyFont(Resources res, String key, int colorRes, TextView view) {
        // Sets only the text colour; no typeface is applied.
        return applyTextColor(res, key, colorRes, view);
    }

    public int applyBackgroundColor(Resources res, String key, int colorRes, View view) {
        int color = getColor(res, key, colorRes);
        view.setBackgroundColor(color);
        return color;
    }

    public int applyColor(Resources res, String key, int colorRes, View view) {
        return applyBackgroundColor(res, key, colorRes, view);
    }

    /** Tints the progress bar's progress and indeterminate drawables with the colour. */
    public void tintProgress(Resources res, int color, ProgressBar bar) {
        if (bar.getProgressDrawable() != null) {
            // SRC_IN keeps the drawable's shape and alpha but swaps its colour for the given one.
            bar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (bar.getIndeterminateDrawable() != null) {
            bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void style(Resources res, int color, ProgressBar bar) {
        tintProgress(res, color, bar);
    }
}

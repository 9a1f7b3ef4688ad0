/*
 * Contract for page views rendered at a zoom scale. renderRegion draws a portion at a scale, and
 * clearImage and resetImage drop the current rendition. The last four methods match View's own
 * signatures, so any View subclass already satisfies them.
 */
package com.ralsavia.reader.view.folio;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.reader.model.folio.Size;

public interface ScaledView {
    int getScaledWidth();

    int getScaledHeight();

    Size getScaledSize();

    void clearImage();

    void renderRegion(Rect portion, float scale);

    void resetImage();

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setBackgroundColor(int color);

    void setOnTouchListener(View.OnTouchListener touchListener);

    void setOnClickListener(View.OnClickListener clickListener);
}

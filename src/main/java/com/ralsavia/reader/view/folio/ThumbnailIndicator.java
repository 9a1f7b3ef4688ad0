/*
 * Draws a filled triangle pointing down. Its top edge runs from the top-left to the top-right
 * corner, and its apex sits at the bottom centre. The fill colour is read once, at construction,
 * from FontLoader with the "ui-panels-background" key and the panels_background resource id. In
 * edit mode no path or paint is created and onDraw draws nothing.
 */
package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.util.FontLoader;

/**
 * View that draws a small triangle used as an indicator.
 *
 */
public class ThumbnailIndicator extends View {

    private Path trianglePath;
    private Paint paint;
    private FontLoader themeColors;

    /**
     * ThumbnailIndicator constructor.
     */
    public ThumbnailIndicator(Context context) {
        super(context);
        initIndicator();
    }

    /**
     * ThumbnailIndicator constructor.
     */
    public ThumbnailIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicator();
    }

    /**
     * ThumbnailIndicator constructor.
     */
    public ThumbnailIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIndicator();
    }

    private void initIndicator() {
        // Path and paint stay null in the layout editor, so onDraw must repeat this isInEditMode
        // check to avoid dereferencing them.
        if (!isInEditMode()) {
            trianglePath = new Path();
            // init graphical parts
            paint = new Paint();
            themeColors = new FontLoader();
            paint.setDither(true);
            int color = themeColors.getColor(getResources(), "ui-panels-background", AppResources.Color2.panels_background);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            super.onDraw(canvas);
            // The path is rebuilt on every draw so it follows the current size. reset returns the
            // start point to (0,0). A 40x20 view gives points (0,0), (40,0) and (20,20). The
            // integer division puts the apex of a 41-pixel-wide view at x=20.
            trianglePath.reset();
            trianglePath.lineTo(getWidth(), 0);
            trianglePath.lineTo(getWidth()/2, getHeight());
            trianglePath.close();
            canvas.drawPath(trianglePath, paint);
        }
    }

}

/*
 * Draws a shape with two anti-aliased paints of its own, first a fill and then an outline, and
 * ignores the paint ShapeDrawable passes to onDraw.
 */
package com.ralsavia.reader.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with one colour and outlined with another; a stroke width of 0 draws no outline.
 */
public class ColoredShapeDrawable extends ShapeDrawable {
    private final Paint fillPaint;
    private final Paint strokePaint;

    public ColoredShapeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
        super(shape);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        shape.draw(canvas, fillPaint);
        // Paint treats a stroke width of 0 as a one-pixel hairline, so this check is what keeps a
        // zero width from drawing any outline.
        if (strokePaint.getStrokeWidth() > 0) {
            shape.draw(canvas, strokePaint);
        }
    }
}

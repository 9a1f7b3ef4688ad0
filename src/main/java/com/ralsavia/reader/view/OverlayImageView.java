package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The covering image of an image-reveal overlay: dragging across it uncovers the image below, the
 * part left of the finger showing this one.
 */
public class OverlayImageView extends ImageView {

    private float revealFraction = 1f;

    public OverlayImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            revealFraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * revealFraction, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * Draws a square three-line icon whose two outer lines swing between a three-bar burger and a
 * left-pointing arrow head as progress moves from 0 to 1. A ValueAnimator owns progress: its
 * update listener stores each frame's value and invalidates, and draw reads it through lerp.
 * Callers pick the end with setTargetState, then call start, which runs from the current progress,
 * so a reversal halfway continues from where the lines are.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * The toolbar's navigation icon: three bars (burger) that morph into a back arrow and back.
 * setTargetState chooses the end state, start() animates to it.
 */
public class NavigationIconDrawable extends Drawable implements Animatable {

    public enum IconState { BURGER, ARROW }

    public enum Stroke {
        /**
         * Width in dip; the constructor multiplies it by density, so 2 dip on a density-3 screen
         * paints a 6 px line.
         */
        THIN(2);

        final int dip;

        Stroke(int dip) {
            this.dip = dip;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** 0 is the burger, 1 the arrow. */
    private float progress;
    private IconState targetState = IconState.BURGER;
    private Animator.AnimatorListener animatorListener;

    public NavigationIconDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.dip * density);
        // Each run lasts 300 ms even when it covers only part of the way, e.g. from progress 0.4
        // back to 0.
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTargetState(IconState state) {
        this.targetState = state;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        // Only one listener is managed through this setter: the previous one is removed so
        // repeated calls don't stack, and null just clears it.
        if (animatorListener != null) {
            animator.removeListener(animatorListener);
        }
        animatorListener = listener;
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    @Override
    public void start() {
        // Cancelling first stops a run in progress before its values change; its listeners hear a
        // cancel and an end.
        animator.cancel();
        // With progress 0.4 and target BURGER this animates 0.4 to 0; if the target is already
        // reached, from and to are equal and nothing moves.
        animator.setFloatValues(progress, targetState == IconState.ARROW ? 1f : 0f);
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public int getIntrinsicWidth() {
        // 24 dp truncated to whole pixels, e.g. 48 at density 2 and 63 at density 2.625.
        return (int) (24 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (24 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        float width = getBounds().width();
        float height = getBounds().height();
        float left = getBounds().left + width * 0.2f;
        float right = getBounds().right - width * 0.2f;
        float centerY = getBounds().top + height / 2f;
        float gap = height * 0.2f;
        // For 48 x 48 bounds at the origin: left 9.6, right 38.4, centerY 24, gap 9.6, and head
        // 12.96, which is 45% of the 28.8 px line.
        float head = (right - left) * 0.45f;
        // The outer bars turn into the arrow's head: their ends move from the burger's lines to
        // the two strokes that meet at the tip on the left, while the middle bar stays.
        canvas.drawLine(left, centerY, right, centerY, paint);
        // In the 48 px example the upper line runs from (9.6, 14.4) to (38.4, 14.4) at progress 0,
        // and from (9.6, 24) to (22.56, 11.04) at 1.
        canvas.drawLine(left, lerp(centerY - gap, centerY), lerp(right, left + head), lerp(centerY - gap, centerY - head), paint);
        canvas.drawLine(left, lerp(centerY + gap, centerY), lerp(right, left + head), lerp(centerY + gap, centerY + head), paint);
    }

    private float lerp(float from, float to) {
        // Linear between the two ends by progress, e.g. from 14.4 to 24 at 0.5 gives 19.2.
        return from + (to - from) * progress;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

package com.ralsavia.reader.fragment.panel;

/**
 * Like HorizontalPanelGestureListener for a vertical panel pager: a fling up shows the next panel,
 * a fling down the previous one.
 */
public class VerticalPanelGestureListener extends HorizontalPanelGestureListener {

    public VerticalPanelGestureListener(FragmentPosition panel) {
        super(panel);
    }

    @Override
    protected boolean isAlongAxis(float velocityX, float velocityY) {
        return Math.abs(velocityY) > Math.abs(velocityX);
    }

    @Override
    protected float getVelocity(float velocityX, float velocityY) {
        return velocityY;
    }
}

package com.ralsavia.reader.util;

/**
 * Called once an animation, a render or a wait has finished.
 */
public interface AnimationEndCallback {
    void onAnimationEnd();
}

/*
 * Runnable that animates a view to a target visibility over 500 ms. Running it loads a fade-out or
 * fade-in resource, depending on whether the target is GONE. The matching listener applies the
 * visibility at the point where it stays visible on screen. It then leaves the view at full
 * opacity.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.util.log.Logger;

class FadeAnimationTask implements Runnable {
    private final View view;
    private final Context context;
    private final int visibility;

    /* package local */  FadeAnimationTask(View view, Context context, int visibility) {
        this.view = view;
        this.context = context;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        Animation a;
        // Only GONE takes the fade-out path; INVISIBLE and VISIBLE both fade in, so asking for
        // INVISIBLE makes the view fade in and then become invisible.
        if (visibility == View.GONE) {
            a = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            a.setStartOffset(0);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.log("fade out animation started");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding waits for the end; hiding at the start would cut the fade-out off
                    // before it was seen.
                    view.setVisibility(visibility);
                    // Puts the view's alpha back to full opacity, so a later fade-in starts from
                    // an opaque view.
                    view.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            a = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            a.setStartOffset(0);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.log("fade in animation started");
                    // Visibility is applied at the start because a GONE view is not drawn, so its
                    // fade-in would not be seen.
                    view.setVisibility(visibility);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        // Set after loading, so this duration replaces whatever the animation resource declares.
        a.setDuration(500);
        view.startAnimation(a);
    }
}

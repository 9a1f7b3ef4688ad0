/*
 * Holds a one-shot request to send the user back to the splash screen. requestRedirect sets the
 * flag, and the next attach while the app is in the foreground starts SPSplashScreenActivity in a
 * new, cleared task. It also finishes the attaching activity and resets the flag, so each request
 * fires once.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.util.AppUtils;

public class SplashPresenter implements Presenter {
    private boolean shouldRedirect;

    public SplashPresenter() {
        reset();
    }

    @Override
    public void attach(Context context) {
        // If the app is in the background, the request stays pending until a later attach.
        if (shouldRedirect && AppUtils.isAppInForeground(context)) {
            redirectToSplash(context); //Redirect if activity is in foreground
        }
    }

    private void redirectToSplash(Context context) {
        reset();
        Intent redirect = new Intent(context, SPSplashScreenActivity.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        redirect.addFlags(flags);
        context.startActivity(redirect);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void start() {
        // no custom logic necessary
    }

    @Override
    public void detach() {
        // no custom logic necessary
    }

    public void requestRedirect() {
        shouldRedirect = true;
    }

    private void reset() {
        shouldRedirect = false;
    }
}

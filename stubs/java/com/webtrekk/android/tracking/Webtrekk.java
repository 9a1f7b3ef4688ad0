/*
 * Stand-in for the Webtrekk tracking library's entry point: only the context it tracks in. Nothing
 * is tracked or sent. Until setContext is called, that context is the running application.
 */
package com.webtrekk.android.tracking;

import android.content.Context;

public final class Webtrekk {
    private static Context context;

    private Webtrekk() {
    }

    public static void setContext(Context context) {
        Webtrekk.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return context;
    }
}

/*
 * Stand-in for the Webtrekk tracking library's entry point: only the context it tracks in, the
 * running application. Nothing is tracked or sent.
 */
package com.webtrekk.android.tracking;

import android.content.Context;

public final class Webtrekk {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}

/*
 * Stand-in for the activity lifecycle helper the reader calls while online (the file names it only
 * by its shrunk name): one per application, told of each activity created (a), resumed (c) and
 * destroyed (b). It keeps nothing and sends nothing.
 */
package com.android.a.a;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Created. */
    public void a(Activity activity) {
    }

    /** Resumed. */
    public void c(Activity activity) {
    }

    /** Destroyed. */
    public void b(Activity activity) {
    }
}

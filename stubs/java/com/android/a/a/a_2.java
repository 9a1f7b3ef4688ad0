/*
 * Stand-in for the activity lifecycle helper the reader calls while online (the file names it only
 * by its shrunk name): one per application, it counts the activities created and not yet destroyed
 * (a, b) and names the one last resumed (c). It keeps no activity and sends nothing.
 */
package com.android.a.a;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    private static a_2 instance;
    private int live;
    private String resumed;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Created. */
    public synchronized void a(Activity activity) {
        live++;
    }

    /** Resumed. */
    public synchronized void c(Activity activity) {
        resumed = activity.getClass().getName();
    }

    /** Destroyed. */
    public synchronized void b(Activity activity) {
        live = Math.max(0, live - 1);
        if (activity.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }
}

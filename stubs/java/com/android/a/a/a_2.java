/*
 * Stand-in for the activity lifecycle helper the reader calls while online (the file names it only
 * by its shrunk name), told of each activity created (a), resumed (c) and destroyed (b). It keeps
 * nothing and sends nothing.
 */
package com.android.a.a;

import android.app.Activity;
import android.content.Context;

public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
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

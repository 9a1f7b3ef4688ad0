/*
 * Stand-in for the Samsung IAP library's set-up check (the file names it only by its shrunk name).
 * a(context) throws when the Samsung in-app purchase service isn't installed, as it never is here.
 */
package com.d.a.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {
    static final String IAP_PACKAGE = "com.sec.android.iap";

    public void a(Context context) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(IAP_PACKAGE, 0);
    }
}

package com.ralsavia.devtools.appdata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

/**
 * Wipes the app's data: files, databases, preferences and caches. The system then stops the app.
 */
class AppDataCleaner {

    static void clean(Activity activity) {
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
    }
}

/*
 * Shows the app's notifications on one channel. The constructor registers that channel on Android
 * 8 (API 26) and later, where a notification without a channel is not shown. builder() gives the
 * shared base of icon and title. Each push message gets its own id, so earlier ones stay on
 * screen. Download progress always reuses one fixed id, so every update replaces the last one and
 * hideDownloadProgress removes it.
 */
package com.ralsavia.reader.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Shows the app's notifications: push messages, which open the app when touched, and the progress
 * of an issue download.
 */
public class NotificationHelper {
    private static final String CHANNEL = "ralsavia";
    private static final int PROGRESS_ID = 1;

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        // Keeps the application context when there is one, so a helper held for a long time does
        // not hold on to the screen it was built with.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private NotificationCompat.Builder builder(String title) {
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title);
    }

    public void showNotification(Context context, String title, String message) {
        NotificationCompat.Builder builder = builder(title).setContentText(message).setAutoCancel(true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The id is the current time cut to an int, so each message usually gets its own slot; two
        // posted in the same millisecond share an id, and the second replaces the first.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /** The download's progress, in percent. */
    public void showDownloadProgress(Float percent, String title) {
        // setOnlyAlertOnce makes repeated updates silent. Math.round turns 42.6 into 43 of 100; a
        // null percent throws when it is unboxed.
        manager.notify(PROGRESS_ID, builder(title).setOngoing(true).setOnlyAlertOnce(true)
                .setProgress(100, Math.round(percent), false).build());
    }

    public void hideDownloadProgress() {
        manager.cancel(PROGRESS_ID);
    }

    /** Removes all the app's notifications. */
    public void clear() {
        manager.cancelAll();
    }
}

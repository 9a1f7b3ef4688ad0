package com.ralsavia.paperlitsp.app;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdater;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;
import com.ralsavia.reader.util.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * This class tracks user session availability (session start and end).
 * Track the session availability using Activity lifecycle step callback.
 * The session ends after the last (paused) activity terminates.
 */
public class SessionTracker implements Application.ActivityLifecycleCallbacks {

    // Current session status
    private boolean sessionActive = false;

    // Task executed when session ends
    private TimerTask sessionEndTask;

    // Task scheduler
    private Timer timer;

    @Inject
    ConfigurationUpdater appConfiguration;

    @Inject
    AppConfiguration2 userConfiguration;

    public SessionTracker() {
        FragmentInjector.inject(this);
    }

    @Inject
    UrlPPBTBroadcastReceiver browserUrlReceiver;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Ignored
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Ignored
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cancelling the end timer keeps the session alive when another activity resumes within 2
        // seconds of the last pause.
        if (timer != null) {
            timer.cancel();
        }
        // New session
        if (!sessionActive && !userConfiguration.isPlatformBillingEnabled()) {
            // Reached only when no session is active and platform billing is disabled. With
            // billing enabled, no session ever starts here and the configuration check is skipped.
            Logger.log("Session started in activity " + activity.toString());
            sessionActive = true;

            // Initialize the application configuration
            appConfiguration.checkForConfigurationUpdates2(activity);
        }
        // Registered on every resume and unregistered on every pause, so the receiver only listens
        // while an activity is in the foreground.
        LocalBroadcastManager.getInstance(activity).registerReceiver(browserUrlReceiver,
                new IntentFilter("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver"));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The session ends only if there are no more activities to be resumed
        if (timer != null) {
            // Drops the end task of an earlier pause, so only the latest pause can end the
            // session.
            timer.cancel();
        }
        sessionEndTask = new SessionEndTask();
        // A cancelled Timer cannot schedule again, so each pause needs a new one.
        timer = new Timer();
        timer.schedule(sessionEndTask, 2000); // delay waiting new activity
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(browserUrlReceiver);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Ignored
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Ignored
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Ignored
    }

    private class SessionEndTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread, not on the main thread.
            Logger.log("Session ended");
            sessionActive = false;
        }
    }
}

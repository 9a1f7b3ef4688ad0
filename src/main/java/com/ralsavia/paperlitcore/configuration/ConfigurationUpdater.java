/*
 * Refreshes the app configuration from the backend on a background task and then announces it. One
 * run restores a saved sign-in token, gets a Publication (the stored project's, or the current
 * one), merges it into the shared AppConfiguration2, and stores the device's subscription state in
 * it. After that it either starts the Firebase service with a one-shot update receiver or
 * broadcasts "SPApplication.configurationLoaded" at once. The AppConfiguration2 instance and the
 * "Ralsavia" preferences are the state that all these steps read and change.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.reader.activity.PPSignInActivity;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

/**
 * Responsible of the configuration updates.
 */
public class ConfigurationUpdater {

    /**
     * The same instance is handed to each update receiver, so Firebase patches and backend
     * publications both merge into it.
     */
    private AppConfiguration2 configuration;
    private TaskRunner appSettings;
    private RalsaviaService projectService;
    private PublicationService storeService;
    /**
     * Passed to every update receiver, which calls showMessage with the raw patch it receives.
     */
    private ConfigurationView viewCallbacks;
    private final TaskExecutor executor;

    public ConfigurationUpdater(
            AppConfiguration2 configuration,
            RalsaviaService projectService,
            PublicationService storeService,
            TaskExecutor executor,
            TaskRunner appSettings,
            ConfigurationView viewCallbacks) {

        this.configuration = configuration;
        this.projectService = projectService;
        this.storeService = storeService;
        this.executor = executor;
        this.appSettings = appSettings;
        this.viewCallbacks = viewCallbacks;
    }

    /**
     * Returns at once; the whole sequence runs on the executor. The token is applied before the
     * publication request, and the publication is applied before the subscription check and the
     * notification.
     */
    public void checkForConfigurationUpdates2(final Context context) {
        Logger.debug("ConfigurationManager - checkForConfigurationUpdates()");

        executor.execute(new Runnable() {
            @Override
            public void run() {

                //get configuration from shared preferences
                SharedPreferences preferences =
                        context.getSharedPreferences("Ralsavia", android.content.Context.MODE_PRIVATE);
                applyStoredUser(preferences);
                Publication p = loadConfigurationFromPreferences(preferences);

                // Init the app with the data coming from the backend
                applyAndNotify(p, preferences, context);
            }
        });
    }

    private void applyStoredUser(SharedPreferences preferences) {
        String token = preferences.getString(PPSignInActivity.TOKEN_PREFERENCE, "");
        // An empty or missing token leaves the service's current token unchanged.
        if (!TextUtils.isEmpty(token)) {
            projectService.setToken(token);
        }
    }

    private Publication loadConfigurationFromPreferences(SharedPreferences preferences) {

        final Publication p;
        // A stored "projectId" selects that project. The cache is cleared, and the platform key
        // and link URL are set to the stored project id and the bundleId, which is "" when no
        // bundleId is stored. Without a stored project id the current publication is used.
        if (preferences.contains("projectId")) {

            //Clear the stored data from the local db
            storeService.clearCache();

            //Save the current prjId
            String prjId = preferences.getString("projectId", "");
            configuration.setPlatformKey(prjId);
            String bundleId = getStoredBundleId(preferences);
            configuration.setPlatformLinkUrl(bundleId);
            Logger.debug("checkForConfigurationUpdates - projectId found in preferences: prjId=" + prjId +
                    " and bundleId=" + bundleId);

            //Now ask the backend for the publication details
            p = projectService.getPublication(prjId);
        } else {
            //No project id saved in the preferences, use the current publication
            Logger.debug("checkForConfigurationUpdates - projectId not found in preferences");

            p = projectService.getCurrentPublication();
        }
        return p;
    }

    /**
     * Asks the backend whether this device is subscribed for the resolved bundle id and stores the
     * answer as the configuration's "updated" flag. Any exception is only printed, so the flag
     * keeps its previous value.
     */
    private void fetchConfiguration(Context context, SharedPreferences preferences) {
        try {
            String bundleId = resolveBundleId(context, preferences);

            boolean subscribed = projectService.isSubscribed(AppUtils.getDeviceId(context),
                    bundleId);

            configuration.setUpdated(subscribed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String resolveBundleId(Context context, SharedPreferences preferences) {

        String bundleId;

        // With platform billing on, the bundle id is the stored "bundleId" preference ("" if
        // unset); otherwise it is the bundle id string resource shipped with the app.
        if(configuration.isPlatformBillingEnabled())
        {
            bundleId = getStoredBundleId(preferences);
        } else {
            bundleId = getDefaultBundleId(context);
        }
        return bundleId;
    }

    private String getStoredBundleId(SharedPreferences preferences)
    {
        return preferences.getString("bundleId", "");
    }

    private String getDefaultBundleId(Context context) {

        return context.getResources().getString(R.string.ralsavia_bundle_id);
    }


    /**
     * The boolean returned by applyConfiguration is not checked, so the subscription check and the
     * notification run even when the publication could not be merged.
     */
    private void applyAndNotify(Publication p, SharedPreferences preferences, Context context) {

            //Apply the configuration contained in this object to the local instance
            configuration.applyConfiguration(p);

            //Register for configuration updates & update the settings
            notifyConfigurationLoaded(context, preferences);
    }

    private void notifyConfigurationLoaded(Context context, SharedPreferences preferences) {

            fetchConfiguration(context, preferences);
        
            //Connect to firebase for remote updates, or notify that we are ready
            String firebaseUrl = preferences.getString("FirebaseService.firebaseUrl", "");
            // An empty or missing Firebase URL means no remote updates, so the loaded broadcast
            // goes out immediately. Otherwise the receiver sends
            // "SPApplication.configurationUpdated" after it applies the first patch.
            if (!TextUtils.isEmpty(firebaseUrl)) {
                registerAndStartService(context, firebaseUrl);
            } else {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPApplication.configurationLoaded"));
            }
    }

    private void registerAndStartService(Context context, String firebaseUrl) {
        // The receiver is registered before the service starts, so it is already listening when
        // the service sends its first update broadcast.
        registerUpdateReceiver(context);
        startFirebaseService(context, firebaseUrl);
    }

    private void registerUpdateReceiver(Context context) {
        LocalBroadcastManager localBroadCastManager = LocalBroadcastManager.getInstance(context);
        // A new receiver is made on each call. It unregisters itself after the first
        // "FirebaseService.configurationUpdate" intent.
        ConfigurationUpdateReceiver receiver = new ConfigurationUpdateReceiver(localBroadCastManager, configuration, viewCallbacks);
        localBroadCastManager.registerReceiver(receiver, new IntentFilter("FirebaseService.configurationUpdate"));
    }

    private void startFirebaseService(Context context, String firebaseUrl) {
        Intent startIntent = new Intent(context, FirebaseService.class);
        startIntent.setData(Uri.parse(AppUtils.formatUrl(firebaseUrl)));
        context.startService(startIntent);
    }

    /**
     * Reports the platform billing flag of the configuration this updater was built with.
     */
    public boolean isBillingAvailable() {
        return configuration.isPlatformBillingEnabled();
    }
}

/*
 * Decides where the app goes at start-up and shows an optional sponsor logo meanwhile. Unless a
 * dev-tools intent extra diverts it to a dialog, it waits for the configuration. In normal mode,
 * the load or update hook sets up the logo and posts launchRunnable after 0 or 2000 ms. In
 * previewer mode, it first starts SPSignInActivity and, on RESULT_OK, stores the returned ids and
 * asks for a configuration update. The launch opens the native or a legacy home directly when
 * storage permissions are held, otherwise after the permission dialog whatever its answer, and
 * then finishes.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.devtools.DevToolsDialog;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdater;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.HomeWebViewActivity;
import com.ralsavia.reader.activity.PPSignInActivity;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.HtmlCache;
import com.ralsavia.reader.util.RenderMode;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.util.log.Logger;

import javax.inject.Inject;

/**
 * SplashScreen activity. Used to determine action after configuration load.
 */

public class SPSplashScreenActivity extends BaseActivity {

    /**
     * These keys carry the sign-in flag and the logo value through recreation.
     */
    private static final String LOGIN_ACTIVITY_ALREADY_LAUNCHED_KEY = "SPSplashScreenActivity.loginActivityAlreadyLaunched";
    private static final String SPONSOR_LOG_URI_STR = "SPSplashScreenActivity.sponsorLogUriStr";

    @BindView(R.id.sp_splash_sponsor_logo)
    CachedUrlImageView sponsorLogoImageView;

    @Inject ConfigurationUpdater configLoader;
    @Inject AppState bundleStore;
    @Inject AppConfiguration2 appConfiguration;

    /**
     * Set in onCreate from isBillingAvailable. When true, onResume starts sign-in and
     * onConfigurationLoaded skips the launch.
     */
    private boolean previewerMode;

    //default delay for SplashScreen
    private int sponsorLogoDelay = 0;

    /**
     * Holds the getAdvertisingNetwork value used as the logo URI; it is cleared when the activity
     * finishes.
     */
    private String sponsorLogUri;

    /**
     * True from launchSignIn until launchHome, so sign-in starts only once even though onResume
     * runs again on return from it.
     */
    private boolean loginActivityLaunched;

    /**
     * Created during field initialisation on the main thread, so it posts launchRunnable to the
     * main looper.
     */
    Handler handler = new Handler();

    /**
     * Once a launch has been scheduled, each onResume schedules it again, which restarts the
     * delay.
     */
    private boolean handlerScheduled = false;

    /**
     * Set when the intent carries the dev-tools flag. This class then sets no layout and binds no
     * views, so the paths that touch views check this flag.
     */
    private boolean devToolsShown = false;
    private boolean launched = false;

    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            launchAppOnce();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything else in onCreate, because setting devToolsShown skips the rest
        // of it.
        showDevToolsIfNeeded();

        if (!devToolsShown) {
            hideSystemUi();

            setContentView(R.layout.sp_splash_screen);
            FragmentInjector.inject(this);
            ButterKnife.bind(this);

            lockOrientationIfPhone();

            trackNotificationLaunch();

            restoreState(savedInstanceState);

            previewerMode = configLoader.isBillingAvailable();
        }
    }

    private void showDevToolsIfNeeded() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("devTools.Flag")) {
                // The fragment manager restores the dialog after recreation, so the tag check
                // avoids adding a second one.
                if (getSupportFragmentManager().findFragmentByTag("devToolsDialog") == null) {
                    DevToolsDialog devToolsDialog = DevToolsDialog.newInstance(intent);
                    getSupportFragmentManager().beginTransaction().add(devToolsDialog, "devToolsDialog").commit();
                }
                devToolsShown = true;
            }
        }
    }

    /**
     * With saved state, the logo is set up again right away from the current configuration, since
     * the view was recreated. A fresh start leaves both fields cleared until the configuration
     * arrives.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.loginActivityLaunched = savedInstanceState.getBoolean(LOGIN_ACTIVITY_ALREADY_LAUNCHED_KEY);
            this.sponsorLogUri = savedInstanceState.getString(SPONSOR_LOG_URI_STR);
            setupSponsorLogo();
        } else {
            this.loginActivityLaunched = false;
            this.sponsorLogUri = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_FULLSCREEN exists from API 16, so older devices only hide the navigation
        // bar.
        int uiOptions = Build.VERSION.SDK_INT >= 16 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN :
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void lockOrientationIfPhone() {
        if (AppUtils.getDisplayType(this).equals(ReaderApplication.DisplayType.DISPLAY_PHONE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void launchSignIn() {
        // Set before starting, so a resume during or after sign-in does not start it a second
        // time.
        loginActivityLaunched = true;
        SharedPreferences prefs = getSharedPreferences("Ralsavia", Context
                .MODE_PRIVATE);
        // The stored Firebase URL and team id are removed so they exist again only once a
        // successful sign-in writes them in onActivityResult.
        prefs.edit().remove("FirebaseService.firebaseUrl").remove(PPSignInActivity.TEAM_ID_KEY)
                .apply();
        Intent signInIntent = new Intent(this, SPSignInActivity.class);
        // onActivityResult matches on this request code, 8080.
        startActivityForResult(signInIntent, 8080);
    }

    private void trackNotificationLaunch() {
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Only a true value counts; a missing extra defaults to false.
            final boolean openedFromNotification = extras.getBoolean("PPApplication.launchAppFromNotification", false);
            if (openedFromNotification) {
                AnalyticsManager.getInstance().trackEvent("launchFromPush", "");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending launch is cancelled only when the activity is leaving for good; an ordinary
        // pause keeps it posted.
        if (isFinishing()) {
            handler.removeCallbacks(launchRunnable);
            sponsorLogUri = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, on the first resume in previewer mode sign-in starts. On return the flag is
        // set, so control falls through to the handlerScheduled branch.
        if (previewerMode && !loginActivityLaunched) {
            launchSignIn();
        } else if (handlerScheduled) {
            scheduleLaunch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 8080 is the request code used by launchSignIn()
        if (requestCode == 8080) {
            if (resultCode == RESULT_OK) {
                // These four keys are the extras SPSignInActivity returns through
                // finishWithResult. An absent one reads as null, and putString with null removes
                // that key.
                String firebaseUrl = intent.getStringExtra("FirebaseService.firebaseUrl");
                String teamId = intent.getStringExtra(PPSignInActivity.TEAM_ID_KEY);
                String projectId = intent.getStringExtra("projectId");
                String bundleId = intent.getStringExtra("bundleId");

                SharedPreferences prefs = getSharedPreferences("Ralsavia",
                        Context.MODE_PRIVATE);
                prefs.edit().putString("FirebaseService.firebaseUrl", firebaseUrl)
                        .putString(PPSignInActivity.TEAM_ID_KEY, teamId)
                        .putString("projectId", projectId)
                        .putString("bundleId", bundleId)
                        .apply();
                bundleStore.setBundleId(bundleId);
                // In previewer mode onConfigurationLoaded skips the launch, so after sign-in the
                // launch comes from onConfigurationUpdated.
                configLoader.checkForConfigurationUpdates2(this);
            } else {
                // Any result other than RESULT_OK, such as backing out of sign-in, closes the
                // splash.
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag keeps a recreated splash from starting sign-in again.
        outState.putBoolean(LOGIN_ACTIVITY_ALREADY_LAUNCHED_KEY, loginActivityLaunched);
        outState.putString(SPONSOR_LOG_URI_STR, sponsorLogUri);
    }

    @Override
    protected void onConfigurationLoaded(Bundle extras) {
        Logger.debug("Configuration Loaded, the app is previewer: " + previewerMode);
        // In previewer mode the launch is left to onConfigurationUpdated after sign-in.
        if (!previewerMode && !devToolsShown) {
            setupSponsorLogo();
            scheduleLaunch();
        }
    }

    @Override
    protected void onConfigurationUpdated(Bundle extras) {
        Logger.debug("Configuration Updated");
        // as on load: with the dev tools shown there is no layout and no launch
        if (!devToolsShown) {
            setupSponsorLogo();
            scheduleLaunch();
        }
    }

    private void setupSponsorLogo() {
        Logger.debug("Setup sponsorLogo");
        sponsorLogUri = appConfiguration.getAdvertisingNetwork();
        if (hasSponsorLogo()) {
            showSponsorLogo();
        } else {
            hideSponsorLogo();
        }
    }

    private void showSponsorLogo() {
        Logger.debug("Sponsor logo enabled, setting url on imageView: " + sponsorLogUri);
        sponsorLogoImageView.setImageURI(Uri.parse(sponsorLogUri));
        sponsorLogoImageView.setVisibility(View.VISIBLE);
        sponsorLogoDelay = 2000;
    }

    private void hideSponsorLogo() {
        Logger.debug("Sponsor logo not available, setting null on the imageview");
        sponsorLogoImageView.setImageURI(null);
        sponsorLogoImageView.setVisibility(View.GONE);
        sponsorLogoDelay = 0;
    }

    /**
     * For example, advertising enabled with a non-empty value shows the logo with a 2000 ms delay.
     * Advertising disabled or an empty value hides the logo with a 0 ms delay.
     */
    private boolean hasSponsorLogo() {
        return appConfiguration.isAdvertisingEnabled() && !TextUtils.isEmpty(sponsorLogUri);
    }

    /**
     * Schedules the launch of the app after the sponsor logo delay.
     */
    private void scheduleLaunch() {
        Logger.debug("Initializing splash splashScreenHandlerRunnable: " + launchRunnable);
        if (!devToolsShown) {
            // Removing first keeps at most one launch pending, and every call restarts the delay
            // from zero.
            handler.removeCallbacks(launchRunnable);
            handler.postDelayed(launchRunnable, sponsorLogoDelay);
        }
        // Set even when the dev tools are shown, although nothing was posted in that case.
        handlerScheduled = true;
    }


    private boolean hasStoragePermissions() {
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
        int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both permissions must be granted; if either is missing, launchAppOnce requests them.
        return writeStorage == PackageManager.PERMISSION_GRANTED &&
                readStorage == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions() {
        // onRequestPermissionsResult does not check this request code, 1234.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 1234);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result, the write permission listed first in the request, decides the
        // first-install step.
        if (isFirstInstall() && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppUtils.onFirstInstall(getApplicationContext());
        }
        if (!devToolsShown) {
            // The home opens whether or not the permissions were granted.
            launchHome();
        }
    }

    private boolean isFirstInstall() {
        boolean firstInstall = false;
        try {
            Context context = getApplicationContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal install and update times mean the app has not been updated since it was
            // installed; if the package lookup fails, the answer is false.
            if (pInfo.firstInstallTime == pInfo.lastUpdateTime) {
                firstInstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return firstInstall;
    }

    private void launchHome() {
        Logger.debug("Launching home");
        // Every render mode other than NATIVE takes the legacy route.
        if (ReaderApplication.getInstance().getCache() != RenderMode.NATIVE) {
            launchLegacyHome();
            return;
        }
        Intent launchHome = new Intent(this, PPNativeHomeActivity.class);
        // The launching intent's data URI is passed on, so the home gets the link the app was
        // opened with.
        launchHome.setData(getIntent().getData());
        startActivity(launchHome);
        finish();
        loginActivityLaunched = false;
    }

    /**
     * The legacy homes (the panel newsstand, the HTML home) read the home archive ("home-url"): it
     * is fetched and unpacked first; without the network they run from the last one unpacked.
     */
    private void launchLegacyHome() {
        HtmlCache.updateCurrentAsync(new DownloadListener() {
            @Override
            public void onComplete(String url) {
                // LEGACY opens ReaderActivity, and any other non-native mode opens
                // HomeWebViewActivity.
                boolean panels = ReaderApplication.getInstance().getCache() == RenderMode.LEGACY;
                startActivity(new Intent(SPSplashScreenActivity.this, panels ? ReaderActivity.class : HomeWebViewActivity.class));
                finish();
            }

            @Override
            public void onError(Exception e) {
                // A failed download still opens the home, passing a null url.
                onComplete(null);
            }
        });
    }

    /**
     * The launched flag together with synchronized lets the body run at most once per instance,
     * even though scheduleLaunch may post the runnable several times.
     */
    private synchronized void launchAppOnce() {
        if (!this.launched) {
            this.launched = true;
            if (hasStoragePermissions()) {
                if (isFirstInstall()) {
                    AppUtils.onFirstInstall(getApplicationContext());
                }
                launchHome();
            } else {
                // In this case the home is launched from onRequestPermissionsResult.
                requestStoragePermissions();
            }
        }
    }
}

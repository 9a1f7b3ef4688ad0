/*
 * Drives the app from its launch through AppStart and checks the work it starts away from the
 * screen: push registration and notifications, the broadcasts RcsService follows, the ad views on
 * splash and home, and analytics hits. Each test builds a fresh AppStart, launches it and then
 * waits with settle and Thread.sleep, so that posted and background work has run before anything
 * is asserted. The stub backend is started once for the whole class. Tracker hits are read back
 * from Robolectric's ShadowLog under the tag "Tracker", so trackerHits sees every such entry
 * logged since the last ShadowLog.clear.
 */
package com.ralsavia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.devtools.templates.ForceTemplateActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.advertising.AdvCacheManager;
import com.ralsavia.stub.StubBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The background jobs as the app joins them at its start: push, RcsService, ads, analytics. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * URL returned by AppStart.startBackend, shared by every test; only adsShowOnSplashAndHome
     * reads it, to build the expected banner URL.
     */
    private static String backend;

    /**
     * Runs once before any test of the class, so every test talks to the same running stub
     * backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        backend = AppStart.startBackend();
    }

    /** J32: the token reaches the events URL at start; pushes post notifications, ignored or malformed ones none. */
    @Test
    public void pushRegistersAtStartAndPostsNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart start = new AppStart();
        // A null link and a 2000 ms settle give the registration time to store its token before
        // the preferences are read below.
        start.launch(null, 2000);
        // The token the app stored under "registrationId"; the next assertion expects the body
        // posted to the stub backend to carry it as the label "android-<token>", so both the
        // registration and the post must have happened during launch.
        String token = app.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getString("registrationId", null);
        assertNotNull(token);
        assertTrue(StubBackend.posted(), StubBackend.posted().contains("\"label\":\"android-" + token + "\""));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Four pushes go through the manifest's receivers: a JSON payload, a JSON payload flagged
        // ignore, a payload that is not JSON, and a plain "message" extra. The count below expects
        // only the first and the last to post a notification; the plain message gets the app-wide
        // title.
        push(start, "payload", "{\"title\":\"Game tonight\",\"message\":\"Lugano vs Bern\"}");
        push(start, "payload", "{\"ignore\":true,\"title\":\"hidden\",\"message\":\"hidden\"}");
        push(start, "payload", "not json");
        push(start, "message", "Plain message");
        List<String> shown = new ArrayList<>();
        // Each notification must carry a content intent; title and text are joined as "title:
        // text" so the two expected ones can be matched as strings.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            assertNotNull(n.contentIntent);
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Exactly two: the ignored push and the malformed push add nothing.
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Game tonight: Lugano vs Bern", "Lugano Hockey: Plain message")));
    }

    /** A push as the system delivers it: to the manifest's receiver, then the service it starts. */
    private static void push(AppStart start, String extra, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Category and package limit the receive action to this app, so queryBroadcastReceivers
        // returns the receivers the manifest declares for it; each one is created by reflection
        // and its onReceive called directly with the push.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(extra, value);
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, push);
        }
        // Settle, sleep, settle: queued main-thread work runs first, then work off the main thread
        // gets 300 ms, then anything it posted back runs. With a single settle, a notification
        // posted late could be missed by the test's count.
        start.settle(500);
        Thread.sleep(300);
        start.settle(200);
    }

    /** J35: RcsService, started with the app, reports configuration and user changes; no subscription mutes the trackers. */
    @Test
    public void rcsServiceFollowsTheBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart start = new AppStart();
        // A 1000 ms settle leaves RcsService, started with the app, running before the broadcasts
        // arrive.
        start.launch(null, 1000);
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
        // The configuration change goes out as a global broadcast and the user change through
        // LocalBroadcastManager; the hits "code 1" and "app.resume " are expected to follow from
        // them.
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        local.sendBroadcast(new Intent("com.ralsavia.reader.receiver.RCS_CURRENT_USER_CHANGE"));
        start.settle(200);
        List<String> hits = trackerHits(1500);
        assertTrue(hits.toString(), hits.contains("GoogleV3Tracker[UA-000000-1] code 1"));
        assertTrue(hits.contains("GoogleV3Tracker[UA-000000-1] app.resume "));

        // A subscription check without the hasRCSSubscriptions extra should mute the trackers. The
        // sleep lets that take effect, and ShadowLog.clear drops the earlier hits, so muted holds
        // only what the later user change produced.
        local.sendBroadcast(new Intent("RCS_SUBSCRIPTION_CHECK"));
        start.settle(200);
        Thread.sleep(1200);
        ShadowLog.clear();
        local.sendBroadcast(new Intent("com.ralsavia.reader.receiver.RCS_CURRENT_USER_CHANGE"));
        start.settle(200);
        List<String> muted = trackerHits(1500);
        // A second check, with the extra set to true, sent after muted was collected, so it cannot
        // affect the assertion below.
        local.sendBroadcast(new Intent("RCS_SUBSCRIPTION_CHECK").putExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", true));
        start.settle(200);
        Thread.sleep(1200);
        assertTrue(muted.toString(), muted.isEmpty());
    }

    /** The hits the tracker stand-ins printed, after waiting for the analytics thread. */
    static List<String> trackerHits(long waitMillis) throws InterruptedException {
        // The sleep comes first because hits are logged off the calling thread; reading the log at
        // once could miss them. Every caller here passes 1500.
        Thread.sleep(waitMillis);
        List<String> hits = new ArrayList<>();
        // Collects the message of each entry under the tag "Tracker", in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /** J38: the splash shows the stub's sponsor logo once configured; home on template 4 shows its newsstand banners; the ad service is bound. */
    @Test
    public void adsShowOnSplashAndHome() throws Exception {
        AppStart start = new AppStart();
        // A settle of 0 keeps the splash for later inspection; its sponsor logo is checked only
        // after toHome has waited 3000 ms for the configuration.
        Activity splash = start.launch(null, 0);
        // the developer's forced template (dev tools), then the sign-in as the user does
        Bundle template = new Bundle();
        template.putString("template", "phone4");
        // Sets up ForceTemplateActivity with "phone4" in "devTools.Extras", so the home reached
        // next uses template 4, whose banners container is checked below.
        Robolectric.buildActivity(ForceTemplateActivity.class, new Intent().putExtra("devTools.Extras", template)).setup();
        Activity home = toHome(start, 3000);
        ImageView logo = splash.findViewById(R.id.sp_splash_sponsor_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // A height above zero together with a drawable shows the logo was laid out and its image
        // loaded, not merely made visible.
        assertTrue(logo.getHeight() > 0 && logo.getDrawable() != null);
        ViewGroup banners = home.findViewById(R.id.native_home_activity_template_4_banners_container);
        assertTrue(banners.isShown() && banners.getHeight() > 0);
        // Two banner children; the first is a WebView whose last loaded URL must be the stub
        // backend's banner page.
        assertEquals(2, banners.getChildCount());
        assertEquals(backend + "/content/ads/banner.html", shadowOf((WebView) banners.getChildAt(0)).getLastLoadedUrl());
        // An AdvCacheManager as the application's ads provider is how the test sees that the ad
        // service was bound.
        assertTrue(ReaderApplication.getInstance().getAdsProvider() instanceof AdvCacheManager);
    }

    /** Runs the start to home: the previewer signs in (unless signed in already) and picks the app. */
    private static Activity toHome(AppStart start, long settleMillis) throws Exception {
        // Settles, then signs in only if the current screen has the sign-in email field
        // (findViewById gives null when it has none). If the screen then reached is
        // SPSignInActivity, the app list, the first app is picked; any other activity is returned
        // as the home. Unlike HomeTest.home, whether the field is shown is not checked.
        Activity shown = start.settle(settleMillis);
        if (shown.findViewById(R.id.login_layout_edittext_email) != null) {
            shown = start.signIn(2000);
        }
        return shown instanceof SPSignInActivity ? start.pickFirstApp(3000) : shown;
    }

    /** J39: the home's events reach the configured trackers once the configuration has loaded. */
    @Test
    public void analyticsEventsReachTheTrackers() throws Exception {
        // Launch with a settle of 0, the 2000 ms settle in toHome, then a 1500 ms wait; both
        // configured trackers must then have logged "event newsstand".
        AppStart start = new AppStart();
        start.launch(null, 0);
        toHome(start, 2000);
        List<String> hits = trackerHits(1500);
        assertTrue(hits.toString(), hits.contains("GoogleV3Tracker[UA-000000-1] event newsstand"));
        assertTrue(hits.contains("FlurryTracker[FLURRY-STUB-KEY] event newsstand"));
    }
}

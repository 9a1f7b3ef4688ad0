package com.ralsavia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ViewAnimator;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.reader.activity.ActivityBase;
import com.ralsavia.reader.activity.LeftPanelActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.stub.StubBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * What reaches the app as it runs: J4 live configuration patches, J21 deep links, J22 URL targets,
 * the system's J33 install referrer and J34 connectivity broadcasts, J43 a backend that forgot the session.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningAppTest {
    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppStart.startBackend();
    }

    /** Started as its user starts it, with an optional link: sign-in with the stub's editor, the first app, home. */
    private static Activity home(AppStart start, Uri link) throws Exception {
        start.launch(link, 1000);
        start.signIn(2000);
        return start.pickFirstApp(link != null ? 5000 : 3000);
    }

    /** J4: each load of the configuration takes the live patch that follows it, and the home shows it. */
    @Test
    public void eachLoadTakesTheLivePatchThatFollowsIt() throws Exception {
        // a colour and a logo only: the templates left out are the app's own, and the home shows its issues
        publish("{\"ui\":{\"primaryBackgroundColor1\":\"#FFCC0000\",\"headerLogo\":\"" + base + "/content/pdf1/cover.png\"}}");
        Activity home = HomeTest.home(new AppStart());
        assertEquals(0xFFCC0000, ((ColorDrawable) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level).getBackground()).getColor());
        assertTrue(AppStart.texts(home).containsAll(Arrays.asList("Issues", "March 2024", "February 2024")));

        // the templates in the live configuration's encoded form "[a,b]", read as the list ["a","b"]
        publish("{\"ui\":{\"templates\":\"[phone4]\",\"primaryBackgroundColor1\":\"#FF0000CC\"}}");
        home = HomeTest.home(new AppStart());
        publish("{\"ui\":{\"templates\":[\"phone1\"]}}");
        assertEquals(0xFF0000CC, ((ColorDrawable) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level).getBackground()).getColor());
        ViewAnimator templates = home.findViewById(R.id.native_home_activity_template_switcher);
        assertEquals(R.id.native_home_activity_template_4, templates.getCurrentView().getId());
    }

    @Test
    public void deepLinkOpensItsScreenAsTheStartsUriAndWhileTheAppRuns() throws Exception {
        AppStart start = new AppStart();
        home(start, Uri.parse("ralsavia://OPENCREDITS"));
        assertTrue(AppStart.texts(AppStart.dialog().getWindow().getDecorView()).contains("Privacy policy/Terms of use"));
        AppStart.dialog().dismiss();

        // links from outside while the app runs, each with a text of the screen it opens
        String[][] screens = {{"OPENCONTACTUS", "Contact us"}, {"OPENACCOUNT", "Sign in with your account"}, {"OPENFEED/1", "Win in the derby"},
                {"OPENWEBCONTENT/about", "About us"}, {"OPENISSUE/luganohockey/2024-02/0", "Subscribe to luganohockey"}, {"OPENLATESTISSUE", "Playoffs"},
                {"OPENNEWSSTAND", "Issues"}, {"OPENUI", "Issues"}, {"NOSUCHACTION/x", "Issues"}};
        for (String[] screen : screens) {
            FragmentActivity home = (FragmentActivity) link(start, screen[0]);
            List<String> texts = AppStart.texts(AppStart.dialog() != null ? AppStart.dialog().getWindow().getDecorView() : home.getWindow().getDecorView());
            assertTrue(screen[0] + ": " + texts, texts.contains(screen[1]));
            if (AppStart.dialog() != null) {
                AppStart.dialog().dismiss();
            }
            // an issue's paywall shown once: none left once it is closed
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.paywallFragment"));
        }
        link(start, "REDEEMCOUPON/WELCOME2024");
        assertEquals("Coupon redeemed: 1 issues unlocked", ShadowToast.getTextOfLatestToast());
        // the issue read last (January, free) opens again
        Activity read = reader(start, link(start, "READ/luganohockey/2024-01/1"));
        Activity reopened = reader(start, link(start, "OPENLASTISSUE"));
        assertNotSame(read, reopened);
        assertEquals("2024-01", reopened.getIntent().getStringExtra("READER_INTENT_ISSUE_ID"));
    }

    /** The reader shown, once the user closes the interstitial ad it may open with. */
    private static Activity reader(AppStart start, Activity shown) throws Exception {
        if (shown instanceof PPInterstitialAdActivity) {
            shown.onBackPressed();
            return reader(start, start.settle(500));
        }
        assertEquals(PPPdfReaderActivity.class, shown.getClass());
        return shown;
    }

    /** A link from outside while the app runs: the launcher takes it, the previewer's app list comes first, then the app; the activity shown. */
    static Activity link(AppStart start, String link) throws Exception {
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://" + link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        start.settle(1000);
        return start.pickFirstApp(4000);
    }

    @Test
    public void urlTargetOpensItsUrlOnceInTheTargetsWindow() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, null);
        String[] targets = {"header", "side"};
        Class<?>[] windows = {PPHeaderActivity.class, LeftPanelActivity.class};
        for (int i = 0; i < targets.length; i++) {
            LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
                    .putExtra("ppbt", targets[i]).putExtra("url", base + "/content/ads/banner.html"));
            Activity shown = start.settle(1500);
            assertEquals(windows[i], shown.getClass());
            assertEquals(base + "/content/ads/banner.html", shadowOf(((ActivityBase) shown).getWebView()).getLastLoadedUrl());
            shown.finish();
            // one window for one link: closing it shows home again
            assertSame(home, start.settle(500));
        }
    }

    @Test
    public void installReferrerIsKeptByBothReceiversAndABroadcastWithoutOneKeepsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("google-campaign", 0).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("appsflyer-data", 0).getAll().isEmpty());

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=newsletter&utm_campaign=playoffs"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=newsletter&utm_campaign=playoffs", app.getSharedPreferences("google-campaign", 0).getString("referrer", null));
        assertEquals("utm_source=newsletter&utm_campaign=playoffs", app.getSharedPreferences("appsflyer-data", 0).getString("referrer", null));
    }

    @Test
    public void networkBackAfterAnOfflineLoadErrorTakesHomeBackToTheSplashAndNothingHappensWhileItIsDown() throws Exception {
        AppStart start = new AppStart();
        start.launch(null, 1000);
        start.signIn(2000);
        // the device goes offline as the app is picked, and the backend goes too as its home comes up
        network(start.current(), NetworkInfo.State.DISCONNECTED);
        start.current().getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Application.class.getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onActivityCreated") && args[0] instanceof PPNativeHomeActivity) {
                            StubBackend.stop();
                        }
                        return null;
                    }
                }));
        Activity home = start.pickFirstApp(3000);
        assertTrue(AppStart.texts(home).contains("Loading failed"));
        assertSame(home, start.current());

        StubBackend.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        network(home, NetworkInfo.State.CONNECTED);
        // told the network is back, home goes back to the splash to load again: the previewer's app list
        assertEquals(SPSignInActivity.class, start.settle(2000).getClass());
        assertTrue(home.isFinishing());
    }

    @Test
    public void callWithATokenTheBackendForgotOpensANewSessionAndTheScreenLoads() throws Exception {
        AppStart start = new AppStart();
        home(start, null);
        Application app = RuntimeEnvironment.getApplication();
        String token = SessionData.getInstance(app).getToken();
        // the backend restarts and knows no session: the next call is answered 401 error.unauthorized
        StubBackend.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        start.settle(2000);
        // the app list loaded under a new session, and home after it
        assertEquals(PPNativeHomeActivity.class, start.pickFirstApp(3000).getClass());
        assertNotEquals(token, SessionData.getInstance(app).getToken());
    }

    /** The network going down or up, and the system's broadcast of it. */
    static void network(Activity activity, NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        activity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, state != NetworkInfo.State.CONNECTED));
    }

    /** The editor publishes the first app's live configuration (a PUT of its Firebase REST form). */
    static void publish(String configuration) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(base + "/firebase/apps/com.ralsavia.android.luganohockey.json").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(configuration.getBytes("UTF-8"));
        assertEquals(200, put.getResponseCode());
    }
}

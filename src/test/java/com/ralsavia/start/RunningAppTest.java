package com.ralsavia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ViewAnimator;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.activity.ActivityBase;
import com.ralsavia.reader.activity.LeftPanelActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What reaches the app as it runs: J4 live configuration patches, J21 deep links, J22 URL targets. */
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

    @Test
    public void eachLivePatchRebindsTheHomeColoursAndTemplates() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, null);

        patch(home, "{\"ui\":{\"primaryBackgroundColor1\":\"#FFCC0000\"}}");
        start.settle(1500);
        assertEquals(0xFFCC0000, ((ColorDrawable) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level).getBackground()).getColor());

        patch(home, "{\"ui\":{\"templates\":[\"phone4\"],\"primaryBackgroundColor1\":\"#FF0000CC\"}}");
        start.settle(2500);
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

        // a link from outside while the app runs: the launcher takes it, the previewer's app list comes first
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://OPENCONTACTUS")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        start.settle(2000);
        start.pickFirstApp(5000);
        assertNotNull(AppStart.dialog().findViewById(R.id.fragment_contact_us_et_email));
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

    private static void patch(Activity home, String patch) {
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("FirebaseService.configurationUpdate")
                .putExtra("FirebaseService.configuration", patch));
    }
}

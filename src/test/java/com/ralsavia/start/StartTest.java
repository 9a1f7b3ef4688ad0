package com.ralsavia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.stub.StubBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The launcher started as a device starts it, on the stub backend and without it: J1, J2 splash, J5 dev tools. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static int port;

    /** Before the Application is created, so its settings point at the stub's port. */
    @BeforeClass
    public static void backend() throws Exception {
        String url = AppStart.startBackend();
        port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
    }

    @Test
    public void launcherWithStubUpEndsOnHomeListingTheStubIssues() throws Exception {
        StubBackend.start(port);
        AppStart start = new AppStart();
        start.launch(null, 2000);
        start.signIn(2000);
        Activity shown = start.pickFirstApp(3000);

        assertEquals(PPNativeHomeActivity.class, shown.getClass());
        // the newest published editions first; the draft is not listed
        List<String> texts = AppStart.texts(shown);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("March 2024", "February 2024")));
        assertFalse(texts.toString(), texts.contains("April 2024 (draft)"));
    }

    @Test
    public void launcherWithStubDownRefusesTheSignInAndSigningInAgainOnceItIsUpReachesHome() throws Exception {
        StubBackend.stop();
        AppStart start = new AppStart();
        start.launch(null, 1000);
        Activity shown = start.signIn(1500);

        // the code's answer to a failed sign-in: still on sign-in, the message, the password cleared
        assertEquals(SPSignInActivity.class, shown.getClass());
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) shown.findViewById(R.id.login_layout_edittext_psw)).getText().toString());

        StubBackend.start(port);
        start.signIn(2000);
        assertEquals(PPNativeHomeActivity.class, start.pickFirstApp(3000).getClass());
    }

    @Test
    public void configurationThatCannotBeLoadedClosesTheSplashAndTheNextStartReachesHome() throws Exception {
        AppStart start = new AppStart();
        start.launch(null, 1000);
        start.signIn(2000);
        StubBackend.stop();
        // the live configuration can't be fetched: the splash waiting for it gives up
        assertTrue(start.pickFirstApp(3000).isFinishing());

        StubBackend.start(port);
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        start.settle(2000);
        // the previewer's sign-in is remembered: its app list, then home
        assertEquals(PPNativeHomeActivity.class, start.pickFirstApp(3000).getClass());
    }

    @Test
    public void splashAsksForStorageThenOpensHomeWithTheLaunchLinkAndClosesWhenSignInIsLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart start = new AppStart();
        // the user leaves the previewer's sign-in: the splash waiting for it closes too
        start.launch(Uri.parse("ralsavia://OPENCREDITS"), 1000).onBackPressed();
        assertTrue(start.settle(1000).isFinishing());

        start.launch(Uri.parse("ralsavia://OPENCREDITS"), 1000);
        start.signIn(2000);
        Activity home = start.pickFirstApp(5000);
        assertEquals(PPNativeHomeActivity.class, home.getClass());
        assertEquals(Uri.parse("ralsavia://OPENCREDITS"), home.getIntent().getData());
        // asked for and granted on the way (the start grants only what is asked): the first-install hook ran
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(app.getSharedPreferences("Ralsavia", 0).contains("firstInstallTime"));
    }

    @Test
    public void devToolsFlagAsksThenRunsItsToolAndAnUnknownFlagClosesTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Bundle extras = new Bundle();
        extras.putString("template", "phone4");
        AppStart start = new AppStart();
        start.launchWith(new Intent(launcher).putExtra("devTools.Flag", "force_template").putExtra("devTools.Extras", extras), 1500);
        AppStart.dialog().findViewById(R.id.btn_devtools_ok).performClick();
        start.settle(1500);
        assertEquals(app.getString(R.string.force_template, "Template 4"), ShadowToast.getTextOfLatestToast());
        assertEquals("phone4", app.getSharedPreferences("devtools_templates", 0).getString("forced_template", null));

        Activity splash = start.launchWith(new Intent(launcher).putExtra("devTools.Flag", "no_such_flag"), 1000);
        assertTrue(splash.isFinishing());
        assertNull(AppStart.dialog());
    }
}

package com.ralsavia.start;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (./start [uri]): boots the app on the stub backend, prints the activity shown
 * and its texts, and writes target/start.png. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stub backend on " + AppStart.startBackend());
        String uri = System.getProperty("start.uri", "");
        Activity shown = null;
                AppStart st = new AppStart();
        Activity a = st.launch(null, 1500);
        ((android.widget.EditText) a.findViewById(com.ralsavia.android.luganohockey.R.id.login_layout_edittext_email)).setText("editor@example.com");
        ((android.widget.EditText) a.findViewById(com.ralsavia.android.luganohockey.R.id.login_layout_edittext_psw)).setText("editor-pass");
        a.findViewById(com.ralsavia.android.luganohockey.R.id.ralsavia_sign_in_button).performClick();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (int i = 0; i < 80; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            android.content.Intent n = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity(); if (n != null) st.start2(n); Thread.sleep(50); }
        shown = st.current();
        System.out.println("After login: " + shown.getClass().getName());
        for (String text : AppStart.texts(shown)) System.out.println("  " + text);
        File png = new File("target/start.png");
        AppStart.screenshot(shown, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

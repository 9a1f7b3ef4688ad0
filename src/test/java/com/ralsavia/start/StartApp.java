package com.ralsavia.start;

import android.app.Activity;
import android.net.Uri;

import org.junit.BeforeClass;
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

    /** Before the Application is created, so its settings see the backend. */
    @BeforeClass
    public static void backend() throws Exception {
        System.out.println("Stub backend on " + AppStart.startBackend());
    }

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("start.uri", "");
        Activity shown = new AppStart().launch(uri.isEmpty() ? null : Uri.parse(uri), 3000);
        System.out.println("Activity shown: " + shown.getClass().getName());
        for (String text : AppStart.texts(shown)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        AppStart.screenshot(shown, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

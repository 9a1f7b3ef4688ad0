package com.ralsavia.start;

import android.app.Activity;
import android.net.Uri;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (./start [uri]): boots the app on the stub backend, signs in to the previewer
 * when it asks, prints the activity shown and its texts, and writes target/start.png. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Before the Application is created, so its settings see the backend. */
    @BeforeClass
    public static void backend() throws Exception {
        System.out.println("Stub backend on " + AppStart.startBackend());
    }

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("start.uri", "");
        AppStart start = new AppStart();
        Activity shown = start.launch(uri.isEmpty() ? null : Uri.parse(uri), 3000);
        if (shown instanceof SPSignInActivity) {
            // the previewer's sign-in, done as its user does it: the stub's editor, the app at start.app (the first by default)
            int app = Integer.getInteger("start.app", 0);
            System.out.println("Signing in as the stub's editor and picking app " + app + " of the list");
            start.signIn(2000);
            shown = start.pickApp(app, 3000);
        }
        System.out.println("Activity shown: " + shown.getClass().getName());
        for (String text : AppStart.texts(shown)) {
            System.out.println("  " + text);
        }
        if (AppStart.dialog() != null) {
            System.out.println("Dialog shown:");
            for (String text : AppStart.texts(AppStart.dialog().getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        File png = new File("target/start.png");
        AppStart.screenshot(shown, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

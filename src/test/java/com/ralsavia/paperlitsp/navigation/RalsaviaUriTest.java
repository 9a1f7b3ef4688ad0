package com.ralsavia.paperlitsp.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.net.Uri;

import com.ralsavia.start.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deep links (J21) the app can't read, as the start's link: refused, the home stays as it is. */
@RunWith(RobolectricTestRunner.class)
public class RalsaviaUriTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppStart.startBackend();
    }

    @Test
    public void linkWithAnUnknownCommandOpensNothingOverTheHome() throws Exception {
        AppStart start = new AppStart();
        start.launch(Uri.parse("ralsavia://OPENNOTHING/2024-02"), 1000);
        start.signIn(2000);
        Activity home = start.pickFirstApp(5000);
        // the home hands its link on after 3 s
        start.settle(3500);
        assertSame(home, start.current());
        assertFalse(home.isFinishing());
        assertNull(AppStart.dialog());
    }
}

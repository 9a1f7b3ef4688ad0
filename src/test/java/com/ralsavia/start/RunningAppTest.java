package com.ralsavia.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ViewAnimator;

import com.ralsavia.android.luganohockey.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What reaches the app as it runs: J4 live configuration patches. */
@RunWith(RobolectricTestRunner.class)
public class RunningAppTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppStart.startBackend();
    }

    /** Started as its user starts it: sign-in with the stub's editor, the first app, home. */
    private static Activity home(AppStart start) throws Exception {
        start.launch(null, 1000);
        start.signIn(2000);
        return start.pickFirstApp(3000);
    }

    @Test
    public void eachLivePatchRebindsTheHomeColoursAndTemplates() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);

        patch(home, "{\"ui\":{\"primaryBackgroundColor1\":\"#FFCC0000\"}}");
        start.settle(1500);
        assertEquals(0xFFCC0000, ((ColorDrawable) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level).getBackground()).getColor());

        patch(home, "{\"ui\":{\"templates\":[\"phone4\"],\"primaryBackgroundColor1\":\"#FF0000CC\"}}");
        start.settle(2500);
        assertEquals(0xFF0000CC, ((ColorDrawable) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level).getBackground()).getColor());
        ViewAnimator templates = home.findViewById(R.id.native_home_activity_template_switcher);
        assertEquals(R.id.native_home_activity_template_4, templates.getCurrentView().getId());
    }

    private static void patch(Activity home, String patch) {
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("FirebaseService.configurationUpdate")
                .putExtra("FirebaseService.configuration", patch));
    }
}

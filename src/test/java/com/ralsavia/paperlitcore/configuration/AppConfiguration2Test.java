package com.ralsavia.paperlitcore.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ViewAnimator;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.billing.server.ServerBillingService;
import com.ralsavia.start.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings as the running app takes a live patch (J4): templates that come as text, legacy keys. */
@RunWith(RobolectricTestRunner.class)
public class AppConfiguration2Test {

    @BeforeClass
    public static void backend() throws Exception {
        AppStart.startBackend();
    }

    @Test
    public void livePatchWithItsTemplatesAsTextSwitchesTheHomeTemplate() throws Exception {
        AppStart start = new AppStart();
        start.launch(null, 1000);
        start.signIn(2000);
        Activity home = start.pickFirstApp(3000);

        // the live configuration's encoded form "[a,b]", read as the list ["a","b"]; its legacy keys reach the legacy settings
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("FirebaseService.configurationUpdate")
                .putExtra("FirebaseService.configuration", "{\"ui\":{\"templates\":\"[phone4]\"},\"merged\":{\"billing-usercsbilling\":\"true\"}}"));
        start.settle(2500);
        ViewAnimator templates = home.findViewById(R.id.native_home_activity_template_switcher);
        assertEquals(R.id.native_home_activity_template_4, templates.getCurrentView().getId());
        assertTrue(ServerBillingService.isUseCsBilling());
    }
}

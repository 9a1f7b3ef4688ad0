/*
 * Drives the app under Robolectric through AppStart to test the account and the feed. On the
 * account side it covers a refused sign-in, sign-in, the profile, sign-out and the sign-out of an
 * expired account. On the feed side it covers channel lists, item details, back navigation and
 * sharing. Each test opens the home through a ralsavia: deep link via HomeTest.home. It then taps
 * views found by tag or text and calls settle, so the looper, started activities and the stub
 * backend's threads finish before the visible texts are checked. The accounts, channels and items
 * named in the assertions come from the stub backend's answers.
 */
package com.ralsavia.start;

import static com.ralsavia.start.HomeTest.byText;
import static com.ralsavia.start.HomeTest.decor;
import static com.ralsavia.start.HomeTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.ralsavia.android.luganohockey.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account (J15) and the feed (J19), shown in the home's first level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountFeedTest {

    @BeforeClass
    public static void backend() throws Exception {
        // The stub backend starts once for the whole class, and its URL is stored in the
        // backendUrl system property.
        AppStart.startBackend();
    }

    /** The account screen's view, opened again from the side menu's account item when closed. */
    private static View account(AppStart start, Activity home) throws Exception {
        // The account screen is a DialogFragment found by its tag; null means it is not showing.
        DialogFragment sso = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("SSOFragment.FragmentContainer");
        if (sso == null) {
            // Tapping the side menu's item tagged with the account link opens the screen. After
            // settling, the recursive call looks for the fragment again.
            decor(home).findViewWithTag("ralsavia://openaccount").performClick();
            start.settle(2000);
            return account(start, home);
        }
        // The dialog window's decor view is returned so that view lookups search the dialog rather
        // than the activity behind it.
        return sso.getDialog().getWindow().getDecorView();
    }

    /**
     * Fills and submits the account form. Returns the texts of any dialog shown afterwards (an
     * error message), or null when no dialog is showing.
     */
    private static List<String> signIn(AppStart start, Activity home, String email, String password) throws Exception {
        View form = account(start, home);
        // Both fields are found by tag inside the custom_login container.
        List<EditText> fields = Arrays.asList((EditText) form.findViewById(R.id.custom_login).findViewWithTag("email"),
                (EditText) form.findViewById(R.id.custom_login).findViewWithTag("password"));
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        form.findViewById(R.id.login_sign_in_button).performClick();
        start.settle(2000);
        return AppStart.dialog() != null ? AppStart.texts(AppStart.dialog().getWindow().getDecorView()) : null;
    }

    @Test
    public void accountRefusesAWrongPasswordSignsInShowsTheProfileAndSignsOut() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, Uri.parse("ralsavia://OPENACCOUNT"));

        // The wrong password shows an error dialog. It is dismissed here so that the next
        // sign-in's dialog() check does not return it again.
        assertTrue(signIn(start, home, "reader@example.com", "wrong-pass").toString().contains("Wrong email or password"));
        AppStart.dialog().dismiss();
        // This result is not checked; success shows instead in the menu's account item.
        signIn(start, home, "reader@example.com", "reader-pass");
        // the menu's account item follows the account at once
        assertEquals(Arrays.asList("Profile"), AppStart.texts(decor(home).findViewWithTag("sso")));
        View profile = account(start, home);
        assertTrue(AppStart.texts(profile).containsAll(Arrays.asList("Ada Reader", "reader@example.com")));

        // Signing out from the profile turns the menu item back to Sign in, and reopening the
        // account screen shows the sign-in form.
        profile.findViewById(R.id.profile_logout).performClick();
        start.settle(2000);
        assertEquals(Arrays.asList("Sign in"), AppStart.texts(decor(home).findViewWithTag("sso")));
        assertTrue(AppStart.texts(account(start, home)).contains("Sign in with your account"));
    }

    /** An expired account is signed out as the app comes back, and the billing service tells the reset of the transactions. */
    @Test
    public void expiredAccountIsSignedOutWhenTheAppComesBackAndItsTransactionsAreReset() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, Uri.parse("ralsavia://OPENACCOUNT"));
        final List<Intent> resets = new ArrayList<>();
        // The receiver collects every local broadcast with the transactions-reset action,
        // registered through the home's context.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resets.add(intent);
            }
        }, new IntentFilter("BillingService.transactionsReset"));
        signIn(start, home, "expired@example.com", "old-pass");
        // Signing in to the expired account does not reset anything by itself.
        assertTrue(resets.isEmpty());

        // back in the app, the account's expiry is checked: it is signed out
        start.leaveAndReturn(3000);
        // The one-argument leaveAndReturn is away for 0 ms and then settles for 3000 ms. Exactly
        // one reset must have been broadcast by then.
        assertEquals(1, resets.size());
    }

    @Test
    public void feedLinkListsTheChannelItemsAndOpensOne() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, Uri.parse("ralsavia://OPENFEED/1"));
        start.settle(2000);
        // Opening channel 1's link lists the channel name and its three items.
        assertTrue(AppStart.texts(home).containsAll(Arrays.asList("News", "Win in the derby", "New signing", "Tickets on sale")));

        byText(decor(home), "New signing").performClick();
        start.settle(2000);
        // Tapping an item adds the details fragment under this tag.
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("FeedDetailsFragment.Fragment"));
        assertTrue(AppStart.texts(home).contains("By Press office in News"));

        // a second link, from outside: the home it opens lists the other channel, and back there closes what it opened
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://OPENFEED/2"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        start.settle(1000);
        // The outside link lands on the previewer's app list, and tapping the first app opens the
        // home for channel 2.
        Activity next = start.pickFirstApp(4000);
        byText(decor(next), "Fan day").performClick();
        start.settle(1500);
        assertTrue(AppStart.texts(next).contains("By Club in Events"));
        // Back closes the item details but leaves the channel list showing.
        next.onBackPressed();
        start.settle(1000);
        assertFalse(AppStart.texts(next).contains("By Club in Events"));
        assertTrue(AppStart.texts(next).contains("Fan day"));

        // Home by a link that runs while the app is away: nothing fails, and back in the app the feed shows as it was left
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://OPENNEWSSTAND"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        start.settle(1000);
        start.pickFirstApp(1000);
        // settle returns the current activity, so assertSame shows that the newsstand link
        // replaced nothing on top of the feed.
        assertSame(next, start.settle(1500));
        // The app is away for 3500 ms on its own clock, during which posted work runs while the
        // activity is stopped; it then settles for 1000 ms.
        start.leaveAndReturn(3500, 1000);
        assertTrue(AppStart.texts(next).contains("Fan day"));
    }

    /** J19: an item's Share hands its share URL to the device's share for a result; the result tracks the item's pair event. */
    @Test
    public void feedItemShareComesBackAndTracksTheItem() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, Uri.parse("ralsavia://OPENFEED/1"));
        start.settle(2000);
        byText(decor(home), "Win in the derby").performClick();
        start.settle(2000);
        // Clearing the log just before the tap leaves only entries from the share onward.
        ShadowLog.clear();
        home.findViewById(R.id.share).performClick();
        // peek leaves the started chooser queued, so the settle below still handles it, and
        // AppStart answers RESULT_OK to a chooser started for a result.
        ShadowActivity.IntentForResult share = shadowOf(home).peekNextStartedActivityForResult();
        start.settle(500);

        assertEquals(7071, share.requestCode);
        // The share URL sits inside the chooser's wrapped EXTRA_INTENT, as its EXTRA_TEXT.
        String url = ((Intent) share.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(url, url.endsWith("/content/intro/index.html"));
        List<String> hits = BackgroundTest.trackerHits(1500);
        // The expected tracker event pairs the item's title with its share URL, joined by " | ".
        assertTrue(hits.toString(), hits.contains("GoogleV3Tracker[UA-000000-1] event Win in the derby | " + url));
    }
}

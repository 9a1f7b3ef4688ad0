/*
 * Tests the native home's side menu and the screens it or a deep link opens: contact form,
 * credits, web content, an unknown feed and the hamburger toggle. Each test reaches the home
 * through HomeTest.home, with a link URI when one is given, then clicks views and waits with
 * AppStart.settle. Screens that open as dialogs are found through AppStart.dialog() and read with
 * AppStart.texts. The qualifier fixes a 360x640 dp xhdpi screen, so the layouts the clicks rely on
 * are the same in each run.
 */
package com.ralsavia.start;

import static com.ralsavia.start.HomeTest.byText;
import static com.ralsavia.start.HomeTest.decor;
import static com.ralsavia.start.HomeTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.SideMenu;
import com.ralsavia.reader.service.firebase.FirebaseService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The home's side menu and the screens it and the links open (J16-J20). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeMenuTest {
    /**
     * Stub backend URL, used to build the expected web page URLs.
     */
    private static String backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = AppStart.startBackend();
    }

    /**
     * Depth-first, pre-order search for the first view of the given type, the starting view
     * included; returns null if there is none. For a view that is not a ViewGroup, the loop
     * condition is false at once, so the cast never runs on it.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The URL last loaded by the first WebView found under root, depth-first.
     */
    private static String webUrl(View root) {
        return shadowOf(first(root, WebView.class)).getLastLoadedUrl();
    }

    /**
     * Fills all four contact fields with fixed values and the given subject, then submits; an
     * empty subject leaves one field blank for the refusal case.
     */
    private static void fill(View form, String subject) {
        ((TextView) form.findViewById(R.id.fragment_contact_us_et_email)).setText("reader@example.com");
        ((TextView) form.findViewById(R.id.fragment_contact_us_et_name)).setText("Ada Reader");
        ((TextView) form.findViewById(R.id.fragment_contact_us_et_subject)).setText(subject);
        ((TextView) form.findViewById(R.id.fragment_contact_us_et_body)).setText("The March issue does not open.");
        form.findViewById(R.id.fragment_contact_us_submit).performClick();
    }

    @Test
    public void contactFormRefusesAnEmptyFieldAndSendsAFilledOne() throws Exception {
        AppStart start = new AppStart();
        home(start, Uri.parse("ralsavia://OPENCONTACTUS"));
        // The contact screen opens as a dialog; its decor view is the root for both the text check
        // and the form fields.
        View form = AppStart.dialog().getWindow().getDecorView();
        assertTrue(AppStart.texts(form).containsAll(Arrays.asList("Contact us", "Send")));

        fill(form, "");
        start.settle(500);
        // Blank subject: the form refuses, and the latest toast carries the refusal message.
        assertEquals("Error sending message: Message cannot be sent. Please fill all form data", ShadowToast.getTextOfLatestToast());

        fill(form, "Issue download");
        start.settle(1500);
        // the stub backend took the message
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        // Once the message is accepted, no dialog remains.
        assertNull(AppStart.dialog());

        // the closed form's views no longer follow the live configuration's colours
        View container = form.findViewById(R.id.contact_us_main_container);
        // The colour is taken before the merge; merge sets primaryBackgroundColor1 and the local
        // broadcast announces the update, and the closed form's container must keep the colour it
        // had.
        int colour = ((ColorDrawable) container.getBackground()).getColor();
        FirebaseService.merge("{\"ui\":{\"primaryBackgroundColor1\":\"#FF00CC00\"}}");
        LocalBroadcastManager.getInstance(form.getContext()).sendBroadcast(new Intent("SPApplication.configurationUpdated"));
        start.settle(500);
        assertEquals(colour, ((ColorDrawable) container.getBackground()).getColor());
    }

    @Test
    public void creditsShowVersionDeviceAndOpenThePrivacyPage() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, Uri.parse("ralsavia://OPENCREDITS"));
        List<String> texts = AppStart.texts(AppStart.dialog().getWindow().getDecorView());
        assertEquals("Version 1.0", texts.get(0));
        // no copyright line: the configuration names no holder (getDefaultValue "")
        assertTrue(texts.get(1).startsWith("Device id: "));

        // The privacy button opens a web dialog whose WebView loads the project's support page on
        // the stub backend.
        AppStart.dialog().getWindow().getDecorView().findViewById(R.id.fragment_credits_privacy_policy_open_button).performClick();
        start.settle(1500);
        assertEquals(backend + "/projects/luganohockey/support", webUrl(AppStart.dialog().getWindow().getDecorView()));
    }

    @Test
    public void webContentOpensByItsLinkAndByTheBroadcast() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, Uri.parse("ralsavia://OPENWEBCONTENT/about"));
        // the settings' web content of that id, under its title
        assertTrue(AppStart.texts(home).contains("About us"));

        // The local openWebContent broadcast, with a URL extra, must open the web fragment on that
        // URL, as the "about" link opened its own content.
        Intent open = new Intent("PPNativeHomeActivity.openWebContent")
                .putExtra("PPNativeHomeActivity.webContentUrl", backend + "/content/intro/index.html");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(open);
        start.settle(1500);
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment"));
        assertEquals(backend + "/content/intro/index.html", webUrl(AppStart.dialog().getWindow().getDecorView()));
    }

    @Test
    public void feedLinkToAnUnknownChannelSaysSo() throws Exception {
        AppStart start = new AppStart();
        // Channel 99 is absent from the stub's feeds; the extra 3000 ms settle lets the lookup
        // finish before the toast is read.
        home(start, Uri.parse("ralsavia://OPENFEED/99"));
        start.settle(3000);
        assertEquals("Channel not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hamburgerTogglesTheSideMenuWhoseItemsOpenTheirScreens() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        // The side menu is searched from the decor view; the hamburger is the first ImageButton
        // inside the newsstand-level toolbar.
        SideMenu menu = first(decor(home), SideMenu.class);
        ImageButton hamburger = first(home.findViewById(R.id.native_home_activity_toolbar_newsstand_level), ImageButton.class);

        // Each click flips the menu: open, closed, then open again for the item clicks that
        // follow.
        hamburger.performClick();
        assertTrue(menu.isOpen());
        assertTrue(AppStart.texts(home).containsAll(Arrays.asList("Home", "Account", "Contact us", "Credits", "Restore purchases")));
        hamburger.performClick();
        assertFalse(menu.isOpen());

        hamburger.performClick();
        // Credits opens its fragment in a dialog. After dismissing it, "Contact us" is clicked
        // without reopening the menu; byText finds only shown views, so this needs the menu still
        // open.
        byText(decor(home), "Credits").performClick();
        start.settle(1500);
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.creditsFragment"));
        AppStart.dialog().dismiss();
        byText(decor(home), "Contact us").performClick();
        start.settle(1500);
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.contactUsFragment"));
        AppStart.dialog().dismiss();
        // the "back" item (back to the app), below the previewer's own "back to the app list" one
        decor(home).findViewWithTag("back").performClick();
        // Clicking the app's back item closes the menu.
        assertFalse(menu.isOpen());
    }
}

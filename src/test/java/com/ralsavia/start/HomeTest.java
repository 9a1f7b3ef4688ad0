/*
 * Drives the native home from a fresh start the way its user does: sign in if asked, pick the
 * first app, then tap tabs, issues, the publication picker and a table of contents. home, byText,
 * find, decor and started are static helpers that HomeMenuTest and the tests here share. byText
 * measures and lays out the tree before searching, because find skips views that are not shown.
 * started idles the main looper and then takes the next recorded activity intent, so a click that
 * starts the reader can be checked without that activity running. The qualifier fixes a 360x640 dp
 * xhdpi screen.
 */
package com.ralsavia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The native home (J6-J9) as its user drives it from the start: lists, picker, details, TOC. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    @BeforeClass
    public static void backend() throws Exception {
        // The returned URL is not kept: these tests compare texts, issue ids and page numbers, not
        // URLs.
        AppStart.startBackend();
    }

    /** The start as its user does it: the previewer's sign-in (unless kept from before), the first app, the home. */
    static Activity home(AppStart start) throws Exception {
        // No deep link: the launcher start.
        return home(start, null);
    }

    static Activity home(AppStart start, Uri link) throws Exception {
        // Launches with the link and a 2000 ms settle. Signs in only when the email field exists
        // and is shown, then picks the first app unless the home is already up.
        Activity shown = start.launch(link, 2000);
        View email = shown.findViewById(R.id.login_layout_edittext_email);
        if (email != null && email.isShown()) {
            shown = start.signIn(2000);
        }
        return shown instanceof PPNativeHomeActivity ? shown : start.pickFirstApp(3000);
    }

    /** The shown view with this text, or its nearest clickable parent. */
    static View byText(View root, String text) {
        // Measures and lays out the tree at exactly 720x1280 px, which is 360x640 dp at xhdpi's
        // factor of 2, so that visibility is current before searching.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View found = find(root, text);
        // Climbs from the matched TextView to the nearest ancestor with a click listener; the walk
        // stops when the parent is no longer a View, and then returns the topmost view even if
        // nothing is clickable.
        while (found != null && !found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    static View find(View view, String text) {
        // A hidden view hides its whole subtree, so the search skips it; the text must match in
        // full, not in part.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The activity the app asked to start, without starting it. */
    static Intent started() {
        // Idling the main looper lets clicks that posted their startActivity run;
        // getNextStartedActivity then hands back the oldest recorded intent not yet taken, or
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheConfiguredTemplateUnderItsOwnToolbar() throws Exception {
        Activity home = home(new AppStart());

        // The custom home activity, not the sign-in or app list, is the one shown.
        assertEquals(PPNativeHomeActivity.class, home.getClass());
        // the custom toolbar alone: no window action bar over it
        assertNull(((AppCompatActivity) home).getSupportActionBar());
        assertTrue(home.findViewById(R.id.native_home_activity_toolbar_newsstand_level).isShown());
        // template phone1: the details pane of the newest issue beside the tabs
        assertEquals("Playoffs", ((TextView) home.findViewById(R.id.fragment_issue_details_issue_name)).getText().toString());
        assertTrue(AppStart.texts(home).containsAll(Arrays.asList("Issues", "Supplements", "Archive")));
    }

    @Test
    public void backFromHomeReturnsToTheAppListAndAHomeThatClosesGoesQuietly() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        // Back from the home must land on SPSignInActivity, the app list, within 1500 ms, and
        // destroy the home.
        home.onBackPressed();
        assertEquals(SPSignInActivity.class, start.settle(1500).getClass());
        assertTrue(home.isDestroyed());

        // the next home closes by itself (as back does where the app list is off): destroyed with its live configuration on
        Activity next = start.pickFirstApp(3000);
        // A home closed by finish must reach destroyed within the 500 ms settle.
        next.finish();
        start.settle(500);
        assertTrue(next.isDestroyed());
    }

    @Test
    public void devToolsForcedTemplate4ShowsItsTabsInTheNextStartAndATappedIssueGoesToItsPaywall() throws Exception {
        AppStart start = new AppStart();
        // the forced template is taken by the next home: the one shown now closes
        home(start).finish();
        Bundle template = new Bundle();
        template.putString("template", "phone4");
        // the dev tools' force_template, then the app started again
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent, carrying the dev tools flag "force_template" and "phone4" in its
        // extras, starts the app again; the dev tools dialog is confirmed with its OK button.
        start.launchWith(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("devTools.Flag", "force_template").putExtra("devTools.Extras", template), 1500);
        AppStart.dialog().findViewById(R.id.btn_devtools_ok).performClick();
        start.settle(1500);

        Activity home = home(start);
        // The template switcher must show the template 4 layout.
        assertEquals(R.id.native_home_activity_template_4, ((ViewAnimator) home.findViewById(R.id.native_home_activity_template_switcher)).getCurrentView().getId());
        assertTrue(AppStart.texts(home).containsAll(Arrays.asList("Issues", "Archive", "Bookmarks", "March 2024", "February 2024", "January 2024")));
        // On template 4 a tapped issue opens a dialog; "Derby" is February's issue name.
        byText(decor(home), "February 2024").performClick();
        start.settle(1500);
        assertTrue(AppStart.texts(AppStart.dialog().getWindow().getDecorView()).contains("Derby"));
    }

    @Test
    public void publicationPickerSwitchesTheSupplementsTab() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        // The Supplements tab lists "Junior 1"; the publication button then opens
        // PublicationSelectionFragment, whose list must hold exactly one publication.
        byText(decor(home), "Supplements").performClick();
        start.settle(1000);
        assertTrue(AppStart.texts(home).contains("Junior 1"));

        home.findViewById(R.id.fragment_tabbed_container_publication_selection_button).performClick();
        start.settle(1500);
        Fragment picker = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("PublicationSelectionFragment.publicationSelectionView");
        RecyclerView list = picker.getView().findViewById(R.id.fragment_multi_publication_selection_list);
        assertEquals(1, list.getAdapter().getItemCount());
        byText(picker.getView(), "Lugano Junior").performClick();
        start.settle(1500);

        // Picking the publication removes the picker and puts its name on the selection button.
        assertFalse(picker.isAdded());
        assertEquals("Lugano Junior", ((TextView) home.findViewById(R.id.fragment_tabbed_container_publication_selection_button)).getText().toString());
    }

    @Test
    public void tappedIssuesFillTheDetailsAndAFreeOneReadsWhereAPaidOneIsSold() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        // February, a paid issue: tapping it fills the details, and its price button opens the
        // paywall fragment, which is dismissed before going on.
        byText(decor(home), "February 2024").performClick();
        start.settle(1000);
        assertEquals("Derby", ((TextView) home.findViewById(R.id.fragment_issue_details_issue_name)).getText().toString());
        TextView price = home.findViewById(R.id.fragment_issue_details_issue_price_button);
        price.performClick();
        start.settle(1500);
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.paywallFragment"));
        AppStart.dialog().dismiss();

        ((RecyclerView) home.findViewById(R.id.fragment_issue_list_view)).scrollToPosition(2);
        start.settle(500);
        byText(decor(home), "January 2024").performClick();
        start.settle(1000);
        assertEquals("Opening night", ((TextView) home.findViewById(R.id.fragment_issue_details_issue_name)).getText().toString());
        // January is free: the button reads "Download", and its click asks to start the reader
        // with issue id "2024-01".
        assertEquals("Download", price.getText().toString());
        price.performClick();

        Intent reader = started();
        assertEquals(PPPdfReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("2024-01", reader.getStringExtra("READER_INTENT_ISSUE_ID"));
    }

    @Test
    public void tocDialogListsTheIssueContentsAndAnEntryOpensTheReaderAtItsPage() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        ((RecyclerView) home.findViewById(R.id.fragment_issue_list_view)).scrollToPosition(2);
        start.settle(500);
        // byText returns January's clickable row, so the TOC button is found within that row.
        View january = byText(decor(home), "January 2024");
        january.findViewById(R.id.issue_list_element_toc_button).performClick();
        start.settle(2000);

        View toc = AppStart.dialog().getWindow().getDecorView();
        assertNotNull(((ImageView) toc.findViewById(R.id.fragment_issue_table_of_contents_issue_cover)).getDrawable());
        // Each entry's texts put the section before the title and are followed by its page label.
        assertTrue(AppStart.texts(toc).toString(), AppStart.texts(toc).containsAll(Arrays.asList(
                "SEASON OPENER Opening night", "Page 1", "TEAM The roster", "Page 2", "SEASON Schedule", "Page 3")));
        byText(toc, "TEAM The roster").performClick();

        Intent reader = started();
        assertEquals(PPPdfReaderActivity.class.getName(), reader.getComponent().getClassName());
        // "TEAM The roster" is the entry for page 2, so the reader is asked to open at page 2.
        assertEquals(2, reader.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
    }

    /** J17: the credits' privacy page opens in the web dialog after the user left the home and came back. */
    @Test
    public void creditsOpenThePrivacyPageAfterTheHomeComesBack() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start, Uri.parse("ralsavia://OPENCREDITS"));
        // The credits dialog opened by the link must still work after the home has been left and
        // resumed; its privacy button then adds the web fragment.
        start.leaveAndReturn(1000);
        AppStart.dialog().getWindow().getDecorView().findViewById(R.id.fragment_credits_privacy_policy_open_button).performClick();
        start.settle(1500);
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment"));
    }
}

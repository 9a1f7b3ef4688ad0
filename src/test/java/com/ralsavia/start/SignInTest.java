/*
 * Drives the previewer's sign-in screen under Robolectric against the stub backend, which is
 * started once for the class. A password with no email is refused with one toast, and a wrong
 * password with another. A good sign-in then opens the app list, whose search is checked twice:
 * once narrowing the list to a single row, and once emptying it and showing the no-apps message.
 */
package com.ralsavia.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J3: the previewer's sign-in and app list, as its user fills and searches them. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test, so the stub is already answering when the first launch asks
        // for a session.
        AppStart.startBackend();
    }

    @Test
    public void signInTellsEachMistakeThenTheAppListShowsOnlyWhatMatchesTheSearch() throws Exception {
        AppStart start = new AppStart();
        Activity signIn = start.launch(null, 1000);
        ((TextView) signIn.findViewById(R.id.login_layout_edittext_psw)).setText("editor-pass");
        ((TextView) signIn.findViewById(R.id.login_layout_edittext_psw)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The keyboard's done action is enough to try the sign-in; the toast asks for account data
        // because the email field is still empty.
        start.settle(500);
        assertEquals(signIn.getString(R.string.sp_err_fill_account_data), ShadowToast.getTextOfLatestToast());

        ((TextView) signIn.findViewById(R.id.login_layout_edittext_email)).setText("editor@example.com");
        ((TextView) signIn.findViewById(R.id.login_layout_edittext_psw)).setText("wrong-pass");
        signIn.findViewById(R.id.ralsavia_sign_in_button).performClick();
        start.settle(1500);
        // The stub's session call refuses a wrong password with the message Invalid Credentials,
        // which the screen shows as its toast.
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());

        Activity list = start.signIn(2000);
        RecyclerView apps = list.findViewById(R.id.fragment_app_list_view);
        ((SearchView) list.findViewById(R.id.search_app)).setQuery("Junior", true);
        start.settle(1500);
        assertEquals(1, apps.getAdapter().getItemCount());
        ((SearchView) list.findViewById(R.id.search_app)).setQuery("zzz", true);
        start.settle(1500);
        // no match: the message, and none of the earlier rows
        assertEquals(0, apps.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.fragment_no_apps_available_message).getVisibility());
    }
}

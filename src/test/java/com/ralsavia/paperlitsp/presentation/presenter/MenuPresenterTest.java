/*
 * Builds an AppConfiguration2 from a publication whose menu section has four items, attaches a
 * MenuPresenter to a Robolectric activity and a recording BillingView, and rebuilds the menu. The
 * view's two createMenuItem overloads record each title, icon and position as text.
 * processPurchases stores each item list under the position it is given, so the test can read both
 * the requests and the lists that were shown. The test expects a primary list of the enabled
 * items' urls after a leading "applist" tag, built-in titles and icons where the config gives
 * none, and a restore item in the secondary list.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.f.a.c_2;
import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.model.NewsstandChecker;
import com.ralsavia.paperlitsp.presentation.view.BillingView;
import com.ralsavia.reader.ReaderApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The side menu built from the config's menu section: built-in titles and icons per tag, the url as action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuPresenterTest {

    @Test
    public void configuredItemsGetBuiltInTitleAndIconAndTheirUrlAsTag() {
        AppConfiguration2 config = new AppConfiguration2(RuntimeEnvironment.getApplication(),
                ReaderApplication.DisplayType.DISPLAY_PHONE);
        // newsstand has neither title nor icon, credits has only a title, news has a title and an
        // icon url, and profile is disabled.
        config.applyConfiguration(new Publication().fromJson("{\"menu\":["
                + "{\"tag\":\"newsstand\",\"url\":\"ralsavia://opennewsstand\",\"isEnabled\":true},"
                + "{\"tag\":\"credits\",\"title\":\"Team\",\"url\":\"ralsavia://opencredits\",\"isEnabled\":true},"
                + "{\"tag\":\"news\",\"title\":\"News\",\"iconUrl\":\"http://x/n.png\",\"url\":\"ralsavia://openfeed/3\",\"isEnabled\":true},"
                + "{\"tag\":\"profile\",\"url\":\"ralsavia://openaccount\",\"isEnabled\":false}]}"));
        // setup drives the activity through create, start and resume.
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> requests = new ArrayList<String>();
        // Two slots, indexed by the position passed to processPurchases; a slot that is never
        // filled stays null, and the loops below would then throw.
        final List<List<c_2>> shown = new ArrayList<List<c_2>>(Arrays.asList((List<c_2>) null, null));
        BillingView view = new BillingView() {
            // Resource-icon overload, recorded as title|icon|position.
            public c_2 createMenuItem(String title, int icon, int position) {
                requests.add(title + "|" + icon + "|" + position);
                return new c_2(activity);
            }
            // Url-icon overload, recorded as title|url|position.
            public c_2 createMenuItem(String title, String iconUrl, int position) {
                requests.add(title + "|" + iconUrl + "|" + position);
                return new c_2(activity);
            }
            public void processPurchases(List<c_2> items, int position) { shown.set(position, items); }
            public void setBillingState(int state) { }
            public void clearPurchases() { }
            // Reports billing as ready, restore as unavailable and the billing service as null.
            public boolean isBillingReady() { return true; }
            public BillingSPService getBillingService() { return null; }
            public void connectBilling() { }
            public boolean isRestoreAvailable() { return false; }
        };
        // The NewsstandChecker reads the same config; the other collaborators are null.
        MenuPresenter presenter = new MenuPresenter(new NewsstandChecker(config), null, null, config, null, null, null);
        presenter.attachView(activity, view);
        presenter.rebuildMenu();

        List<String> primaryTags = new ArrayList<String>();
        for (c_2 item : shown.get(0)) {
            primaryTags.add((String) item.getTag());
        }
        // "applist" comes first although the config has no such item, then the urls in config
        // order; the disabled profile item is missing.
        assertEquals(Arrays.asList("applist", "ralsavia://opennewsstand", "ralsavia://opencredits", "ralsavia://openfeed/3"),
                primaryTags);
        // Expects a request with the built-in home string and home drawable at position 0.
        assertTrue(requests.contains(activity.getString(R.string.sp_home) + "|" + R.drawable.home + "|0"));
        // credits keeps its configured title "Team" but gets the built-in credits drawable.
        assertTrue(requests.contains("Team|" + R.drawable.credits + "|0"));
        // An item with an iconUrl goes through the url overload.
        assertTrue(requests.contains("News|http://x/n.png|0"));
        List<String> secondaryTags = new ArrayList<String>();
        for (c_2 item : shown.get(1)) {
            secondaryTags.add((String) item.getTag());
        }
        // The tag list is the failure message; restore is expected even though isRestoreAvailable
        // returns false.
        assertTrue(secondaryTags.toString(), secondaryTags.contains("restore"));
    }
}

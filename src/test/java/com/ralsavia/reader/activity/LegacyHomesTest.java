package com.ralsavia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.activity.tourhelp.TourHelpActivity;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.view.BaseFragmentPagerAdapter;
import com.ralsavia.start.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The legacy homes, reached from the previewer by picking the stub's app whose live configuration
 * chooses them ("ui" "renderMode"): the panel newsstand ("legacy", the second app) and the HTML home
 * ("home8", the third), with their first-start screens, the pages' bridge calls and issue links.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomesTest {
    private static final int PANEL_NEWSSTAND_APP = 1;
    private static final int HTML_HOME_APP = 2;

    @BeforeClass
    public static void backend() throws Exception {
        AppStart.startBackend();
    }

    @Test
    public void bannerIntroAndTourShowAtFirstStartAndCanBeSkipped() throws Exception {
        AppStart start = new AppStart();
        Activity shown = pick(start, PANEL_NEWSSTAND_APP);
        assertEquals(BannerIntroActivity.class, shown.getClass());

        shown.onBackPressed();
        shown = start.settle(2000);
        assertEquals(IntroActivity.class, shown.getClass());

        shown.onBackPressed();
        shown = start.settle(2000);
        assertEquals(TourHelpActivity.class, shown.getClass());
        assertTrue(AppStart.texts(shown).contains("SALTA INTRODUZIONE"));

        shown.findViewById(R.id.btn_tourhelp).performClick();
        assertEquals(ReaderActivity.class, start.settle(2000).getClass());
    }

    @Test
    public void panelNewsstandShowsTheStubPanelsAndPagesBetweenThem() throws Exception {
        AppStart start = new AppStart();
        Activity home = panelNewsstand(start);

        // the configured panels, by section, in the sidebar; the first panel's section as title
        List<String> sidebar = AppStart.texts(home.findViewById(R.id.drawer_menu));
        assertEquals(Arrays.asList("Today", "News", "dashboard1", "Results", "Club", "Team"), sidebar.subList(0, 6));
        assertTrue(AppStart.texts(home).toString(), AppStart.texts(home.findViewById(R.id.toolbar)).contains("Today"));
        ViewPager pager = home.findViewById(R.id.newsstand_viewpager_stub);
        assertEquals(16, pager.getAdapter().getCount());

        // a swipe to the second panel (native, its boxes from the stub) loads the third beside it
        pager.setCurrentItem(1);
        start.settle(1000);
        assertEquals(Arrays.asList("dashboard1 story 1", "dashboard1 story 2", "dashboard1 story 3"),
                AppStart.texts(((BaseFragmentPagerAdapter) pager.getAdapter()).getFragment(1).getView()));
        assertTrue(panelPage(pager, 2).endsWith("/content/home/panels/2.html"));

        // a swipe on to a web panel of another section: its section as title, its view tracked for a
        // subscriber, as the billing server's check tells (RcsService sends no hits for the others)
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("RCS_SUBSCRIPTION_CHECK")
                .putExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", true));
        pager.setCurrentItem(3);
        start.settle(1000);
        assertEquals(Arrays.asList("Club"), AppStart.texts(home.findViewById(R.id.toolbar)));
        assertTrue(tracked("event Club | Team | "));
    }

    @Test
    public void newsstandInterstitialShowsAfterTheConfiguredSwipesAndTheNextSwipeLeavesIt() throws Exception {
        AppStart start = new AppStart();
        Activity home = panelNewsstand(start);
        ViewPager pager = home.findViewById(R.id.newsstand_viewpager_stub);
        BaseFragmentPagerAdapter pages = (BaseFragmentPagerAdapter) pager.getAdapter();

        // the configured count (5): loaded at the third swipe, put in the pager at the fifth, and shown
        for (int i = 0; i < 5; i++) {
            swipe(start, pager);
        }
        assertEquals(17, pages.getCount());
        assertEquals(5, pager.getCurrentItem());
        assertTrue(panelPage(pager, 5).contains("/content/ads/interstitial.html"));

        // the next swipe takes it out and lands on the panel that follows it
        swipe(start, pager);
        assertEquals(16, pages.getCount());
        assertEquals(5, pager.getCurrentItem());
        assertEquals(Arrays.asList("dashboard4 story 1", "dashboard4 story 2", "dashboard4 story 3"), AppStart.texts(pages.getFragment(5).getView()));
    }

    @Test
    public void sidebarTapShowsItsPanel() throws Exception {
        AppStart start = new AppStart();
        Activity home = panelNewsstand(start);
        ListView sidebar = home.findViewById(R.id.drawer_menu);
        View team = sidebar.getChildAt(5);
        assertEquals(Arrays.asList("Team"), AppStart.texts(team));

        sidebar.performItemClick(team, 5, sidebar.getAdapter().getItemId(5));
        assertEquals(home, start.settle(1500));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.newsstand_viewpager_stub)).getCurrentItem());
    }

    @Test
    public void pageBridgeCallsReachTheirHandlersAndTheAnswerGoesBackToThePage() throws Exception {
        AppStart start = new AppStart();
        Activity home = panelNewsstand(start);
        WebView page = webView(home.findViewById(R.id.newsstand_viewpager_stub));

        assertEquals("Ralsavia.onCallbackSuccess(\"1\", \"\")", call(start, page, "initialized/1"));
        assertEquals("Ralsavia.onCallbackSuccess(\"2\", {\"result\":\"error\",\"error\":\"no user found\"})", call(start, page, "GetUser/2"));
        assertEquals("Ralsavia.onCallbackSuccess(\"3\", \"\")", call(start, page, "SetUser/3?args=%5B%22reader%40example.com%22%5D"));
        assertEquals("Ralsavia.onCallbackSuccess(\"4\", {\"result\":\"success\",\"user\":\"reader@example.com\"})", call(start, page, "GetUser/4"));
        assertEquals("Ralsavia.onCallbackError(\"5\", \"error\")", call(start, page, "SetUser/5?args=%5B%5D"));
        assertEquals("Ralsavia.onCallbackError(\"6\", \"RCS billing not supported\")", call(start, page, "BillingStatus/6"));
        assertEquals("Ralsavia.onCallbackSuccess(\"7\", \"\")", call(start, page, "Logout/7"));
        assertEquals("Ralsavia.onCallbackSuccess(\"8\", {\"result\":\"error\",\"error\":\"no user found\"})", call(start, page, "GetUser/8"));
    }

    @Test
    public void htmlHomeLoadsItsPageAndResumesTheLastReadIssue() throws Exception {
        // the last issue read, as the reader leaves it: February, which this device does not own
        new FileHelper(RuntimeEnvironment.getApplication()).writeStringToAppDir("{\"READER_INTENT_PUBLICATION_ID\":\"luganohockey\","
                + "\"READER_INTENT_ISSUE_ID\":\"2024-02\",\"READER_INTENT_PAGE_NUMBER\":3}", "Reader", "infoReader.json");
        AppStart start = new AppStart();
        Activity home = pick(start, HTML_HOME_APP);

        assertEquals(HomeWebViewActivity.class, home.getClass());
        String page = ((HomeWebViewActivity) home).getWebView().getUrl();
        assertTrue(page, page.startsWith("file:") && page.endsWith("/index.html"));
        // the issue is resumed: not owned, the stub's authorisation sends it to its paywall
        assertNotNull(AppStart.dialog());
    }

    /** J37: the HTML home's issue links: a paid issue's opens its paywall, named and as wide as over the native home; a free one its reader. */
    @Test
    public void issueLinkIsAuthorisedThroughTheStubBeforeTheIssueOpens() throws Exception {
        AppStart start = new AppStart();
        HomeWebViewActivity home = (HomeWebViewActivity) pick(start, HTML_HOME_APP);
        WebView page = home.getWebView();
        // the page's lifecycle calls are answered
        assertEquals("Ralsavia.onCallbackSuccess(\"1\", \"\")", call(start, page, "created/1"));
        assertEquals("Ralsavia.onCallbackSuccess(\"2\", \"\")", call(start, page, "initialized/2"));
        assertEquals("Ralsavia.onCallbackSuccess(\"3\", \"\")", call(start, page, "started/3"));

        // February is not owned: refused, its paywall instead of the reader
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ralsavia://read/luganohockey/2024-02/0");
        assertEquals(home, start.settle(2000));
        List<String> texts = AppStart.texts(AppStart.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("luganohockey", "Subscribe to luganohockey")));
        // the screen's width, its margins within
        assertEquals(home.getWindow().getDecorView().getWidth(), AppStart.dialog().getWindow().getDecorView().getWidth());

        // January is free: authorised, its reader at the page of the link
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ralsavia://read/luganohockey/2024-01/2");
        Intent reader = null;
        for (int i = 0; i < 100 && reader == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            reader = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        assertEquals(PPPdfReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("2024-01", reader.getStringExtra("READER_INTENT_ISSUE_ID"));
        assertEquals(2, reader.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
    }

    private static Activity pick(AppStart start, int app) throws Exception {
        start.launch(null, 2000);
        start.signIn(2000);
        return start.pickApp(app, 3000);
    }

    /** The panel newsstand after its first-start screens are skipped and its first page reported itself created. */
    private static Activity panelNewsstand(AppStart start) throws Exception {
        pick(start, PANEL_NEWSSTAND_APP).onBackPressed();
        start.settle(1000).onBackPressed();
        start.settle(1000).findViewById(R.id.btn_tourhelp).performClick();
        ViewPager pager = start.settle(1000).findViewById(R.id.newsstand_viewpager_stub);
        WebView first = webView(((BaseFragmentPagerAdapter) pager.getAdapter()).getFragment(0).getView());
        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "folioreader://gap/created");
        return start.settle(1500);
    }

    /** A user's swipe on to the next panel: a drag across most of the pager's width. */
    private static void swipe(AppStart start, ViewPager pager) throws Exception {
        pager.beginFakeDrag();
        for (int i = 0; i < 12; i++) {
            pager.fakeDragBy(-pager.getWidth() * 0.06f);
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
        pager.endFakeDrag();
        start.settle(1800);
    }

    /** Whether the analytics trackers log a hit with this text within five seconds (they send a second after the call). */
    private static boolean tracked(String hit) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
                if (item.msg.contains(hit)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String panelPage(ViewPager pager, int position) {
        return webView(((BaseFragmentPagerAdapter) pager.getAdapter()).getFragment(position).getView()).getUrl();
    }

    /** Loads a bridge call as the page's script does; returns the script the answer ran in the page. */
    private static String call(AppStart start, WebView page, String call) throws Exception {
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "folioreader://gap/" + call));
        start.settle(600);
        return shadowOf(page).getLastLoadedUrl().replaceAll("^javascript:try\\{(.*);\\}catch\\(e\\)\\{\\};$", "$1");
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

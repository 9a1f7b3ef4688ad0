package com.ralsavia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.billing.storage.TransactionDbHelper;
import com.ralsavia.billing.storage.TransactionStorage;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.google.GooglePlayBillingService;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.stub.StoreReceipts;
import com.ralsavia.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The store's jobs (J11-J14, J36, J37) from the app's start, on the unpaid Play stand-in unless a test pays. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoreTest {

    private static int port;
    private static File kept;

    @BeforeClass
    public static void backend() throws Exception {
        String url = AppStart.startBackend();
        port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
    }

    /** Each test on a backend that has registered nothing yet. */
    @Before
    public void freshBackend() throws Exception {
        StubBackend.stop();
        StubBackend.start(port);
    }

    /** What a test bought or redeemed leaves with it: the app's transaction cache and its file cache are one per process. */
    @After
    public void unpaid() throws Exception {
        for (Class<?> holder : new Class<?>[]{TransactionCache.class, TransactionStorage.class, TransactionDbHelper.class, CacheManager.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        StoreReceipts.check = new StoreReceipts.Check() {
            @Override
            public boolean paid(String purchaseData, String signature) {
                return false;
            }
        };
    }

    /** J11: the paywall of a paid issue, bought from a store where the user pays, opens the issue. */
    @Test
    public void paywallSellsTheIssueAndItsPurchaseOpensIt() throws Exception {
        StoreReceipts.check = new StoreReceipts.Check() {
            @Override
            public boolean paid(String purchaseData, String signature) {
                return purchaseData.contains("issue_2024_03");
            }
        };
        AppStart start = new AppStart();
        start.playStoreService = PayingPlayStore.class;
        Activity home = home(start);
        final List<Intent> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("BillingService.Purchase"));
        tap(start, home, "March 2024");
        tap(start, home.findViewById(R.id.fragment_issue_details_issue_price_button));
        View paywall = AppStart.dialog().getWindow().getDecorView();
        // each product at the store's price
        assertTrue(AppStart.texts(paywall).toString(), AppStart.texts(paywall).containsAll(Arrays.asList("Monthly subscription", "€3.99", "€1.49")));

        tap(start, paywall.findViewById(R.id.fragment_issue_paywall_action_button));
        // the store's buy screen, where the user pays
        ShadowActivity.IntentSenderRequest buy = shadowOf(home).getLastIntentSenderRequest();
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "signed")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"issue_2024_03\",\"orderId\":\"GPA.3\",\"purchaseToken\":\"t3\"}");
        shadowOf(home).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, paid);
        Intent opened = null;
        for (int step = 0; step < 60 && opened == null; step++) {
            // the purchase is registered, then the paywall's receiver has the issue opened
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            Thread.sleep(50);
        }

        assertNotNull(opened);
        assertEquals(String.valueOf(opened.getExtras()), "2024-03", opened.getStringExtra("READER_INTENT_ISSUE_ID"));
        start.settle(1000);
        assertEquals("told once", 1, told.size());
    }

    /**
     * J11: "Lugano Store" picked: its first launch's paywall has no account row yet; February previewed, the device
     * keeps the app's data for its next launch.
     */
    @Test
    public void storeBillingFirstLaunch() throws Exception {
        AppStart start = new AppStart();
        if (start.launch(null, 3000).findViewById(R.id.login_layout_edittext_email) != null) {
            start.signIn(2000);
        }
        Activity home = start.pickApp(3, 3000);
        kept = home.getDataDir();
        tap(start, home, "February 2024");
        tap(start, home.findViewById(R.id.fragment_issue_details_issue_price_button));
        assertEquals(View.GONE, AppStart.dialog().findViewById(R.id.fragment_issue_paywall_sso).getVisibility());
        // previewed: the next launch, with no session yet, reads February's edition from the kept cache
        AppStart.dialog().onBackPressed();
        preview(start, home);
    }

    /** J11: the next launch on the kept data has store billing: the paywall's account row leads to the account sign-in. */
    @Test
    @Config(application = NextLaunch.class)
    public void storeBillingNextLaunchPaywallLeadsToTheAccountSignIn() throws Exception {
        AppStart start = new AppStart();
        Activity home = start.launch(null, 4000);
        tap(start, home, "February 2024");
        tap(start, home.findViewById(R.id.fragment_issue_details_issue_price_button));
        assertEquals(View.VISIBLE, AppStart.dialog().findViewById(R.id.fragment_issue_paywall_sso).getVisibility());
        tap(start, AppStart.dialog().findViewById(R.id.fragment_issue_paywall_sso_action));
        assertNotNull(AppStart.dialog().findViewById(R.id.custom_login));
    }

    /** J15: on the next launch the folio preview's paywall leads to the account sign-in over the reader; left, stack 1 shows and the paid stack stays closed. */
    @Test
    @Config(application = NextLaunch.class)
    public void storeBillingNextLaunchFolioPreviewPaywallLeadsToTheAccountSignIn() throws Exception {
        AppStart start = new AppStart();
        preview(start, start.launch(null, 4000));
        // the stub's interstitial ad, shown as the preview downloads, closed
        tap(start, HomeMenuTest.first(start.settle(6000).getWindow().getDecorView(), ImageButton.class));
        ViewPager stacks = start.current().findViewById(R.id.folio_pager);
        // past stack 1, the preview's only readable one: the paywall
        stacks.setCurrentItem(1);
        start.settle(1000);
        tap(start, AppStart.dialog().findViewById(R.id.fragment_issue_paywall_sso_action));
        assertNotNull(AppStart.dialog().findViewById(R.id.custom_login));

        AppStart.dialog().onBackPressed();
        start.settle(500);
        assertEquals(0, stacks.getCurrentItem());
    }

    /** The manifest's Application on the kept data. */
    public static class NextLaunch extends SPApplication {
        @Override
        public void onCreate() {
            new FileHelper(this).copyRecursive(kept, getDataDir());
            super.onCreate();
        }
    }

    /** J12: the menu's subscriptions screen lists the subscription on sale at the store's price, nothing owned. */
    @Test
    public void availableSubscriptionsAreListedWithNothingOwned() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        // shown in the menu once billing is connected and the store has the subscription
        assertEquals(View.VISIBLE, home.getWindow().getDecorView().findViewWithTag("subscriptions").getVisibility());
        List<String> texts = AppStart.texts(menu(start, home, "subscriptions"));

        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Monthly subscription", "€3.99")));
        assertFalse(texts.toString(), texts.contains("Your subscriptions"));
        assertFalse(texts.toString(), texts.contains("Yearly subscription"));
        // left with the menu's Home, the screen opens again
        menu(start, home, "ralsavia://opennewsstand");
        assertTrue(AppStart.texts(menu(start, home, "subscriptions")).contains("Monthly subscription"));
    }

    /** J13: restore from the menu asks the store and the backend and reports what is owned. */
    @Test
    public void backendAndStoreRestoreReportsNothingOwned() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);

        assertTrue(AppStart.texts(menu(start, home, "restore")).contains("Purchases restored: 0 owned"));
        // the home made again (its menu let go and taken up anew) restores as well
        home.recreate();
        home = start.settle(2000);
        assertTrue(AppStart.texts(menu(start, home, "restore")).contains("Purchases restored: 0 owned"));
    }

    /** J14: a coupon redeemed in the menu's coupon form unlocks its issue, which is archived and reported once read. */
    @Test
    public void couponRedeemedInTheFormUnlocksItsIssue() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        tap(start, home, "February 2024");
        View form = menu(start, home, "coupons");
        ((EditText) form.findViewById(R.id.redeem_coupon_editext)).setText("NOSUCHCODE");
        tap(start, form.findViewById(R.id.subscription_redeem_button));
        // the form left with Home hears no more: a link's code is told once; the menu opens the form again, empty
        menu(start, home, "ralsavia://opennewsstand");
        int toasts = ShadowToast.shownToastCount();
        assertSame(home, RunningAppTest.link(start, "REDEEMCOUPON/NOSUCHCODE"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // a link without a code redeems nothing, over the same home
        assertSame(home, RunningAppTest.link(start, "REDEEMCOUPON"));
        form = menu(start, home, "coupons");
        assertEquals("", ((EditText) form.findViewById(R.id.redeem_coupon_editext)).getText().toString());
        // a refused code keeps the form; each press is told once
        for (String code : new String[] {"NOSUCHCODE", "WELCOME2024"}) {
            int told = ShadowToast.shownToastCount();
            ((EditText) form.findViewById(R.id.redeem_coupon_editext)).setText(code);
            tap(start, form.findViewById(R.id.subscription_redeem_button));
            assertEquals(told + 1, ShadowToast.shownToastCount());
        }
        assertEquals("Coupon redeemed: 1 issues unlocked", ShadowToast.getTextOfLatestToast());
        // the form closed, the newsstand shows again
        assertFalse(home.findViewById(R.id.native_home_activity_fragment_first_level_container).isShown());

        // J11: its row and the open details pane tell the new state at once, the pane with no price
        assertEquals("Download", ((TextView) february(home, R.id.issue_list_action_button)).getText().toString());
        assertEquals("Download", ((TextView) home.findViewById(R.id.fragment_issue_details_issue_action_button)).getText().toString());
        assertEquals("", ((TextView) home.findViewById(R.id.fragment_issue_details_issue_price)).getText().toString());
        // J27, J28: the folio read and closed, twice, is archived and reported once; its row in the list says Read
        for (int read = 0; read < 2; read++) {
            tap(start, home.findViewById(R.id.fragment_issue_details_issue_action_button));
            for (int i = 0; i < 3 && start.current() != home; i++) {
                start.current().finish();
                start.settle(1000);
            }
        }
        assertEquals(StubBackend.posted(), 1, StubBackend.posted().split("\"issueId\":\"2024-02\"", -1).length - 1);
        assertTrue(ReaderApplication.getInstance().getIssueService().isIssueDownloading("luganohockey", "2024-02", false));
        assertEquals("Read", ((TextView) february(home, R.id.issue_list_action_button)).getText().toString());
    }

    /** The coupon form tells the backend's reason of a refusal. */
    @Test
    public void couponFormTellsWhyACodeIsRefused() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        View form = menu(start, home, "coupons");
        ((EditText) form.findViewById(R.id.redeem_coupon_editext)).setText("OLD2019");
        tap(start, form.findViewById(R.id.subscription_redeem_button));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("This coupon has expired"));
    }

    /** J36: the billing service, bound and started by the home, prices from the store and tells its receivers. */
    @Test
    public void billingServicePricesFromTheStoreAndBroadcasts() throws Exception {
        final List<Boolean> updates = new ArrayList<>();
        AppStart start = new AppStart();
        // listening in the started process, before the home binds the service
        Activity shown = start.launch(null, 3000);
        LocalBroadcastManager.getInstance(shown).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getBooleanExtra("BillingService.transactionResult", false));
            }
        }, new IntentFilter("BillingService.transactionsUpdated"));
        Activity home = signedIn(start, shown);
        tap(start, home, "February 2024");

        assertEquals("€0.99", ((TextView) home.findViewById(R.id.fragment_issue_details_issue_price_button)).getText().toString());
        assertTrue(updates.toString(), !updates.isEmpty() && !updates.contains(false));
    }

    /** J37: a legacy reader binds the legacy Play billing service, which tells a paid issue is not owned and a free one is. */
    @Test
    public void legacyBillingServiceOfALegacyReaderAuthorisesOnlyWhatIsOwned() throws Exception {
        AppStart start = new AppStart();
        Activity home = home(start);
        // a page's link to the panels target opens them in the panels' reader
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
                .putExtra("ppbt", "panels").putExtra("url", System.getProperty("backendUrl") + "/content/intro/index.html"));
        Activity reader = start.settle(2000);

        // the service the reader's ServiceBridge started and bound, the only one the host has created
        BillingService legacy = BillingService.getInstance();
        assertTrue(String.valueOf(legacy), legacy instanceof GooglePlayBillingService);
        assertEquals(reader, legacy.getCurrentActivity());
        assertFalse(legacy.validatePurchase("luganohockey", "2024-02"));
        assertTrue(legacy.validatePurchase("luganohockey", "2024-01"));
    }

    /** The home, after the previewer's sign-in when the start asks for it. */
    private static Activity home(AppStart start) throws Exception {
        return signedIn(start, start.launch(null, 3000));
    }

    private static Activity signedIn(AppStart start, Activity shown) throws Exception {
        if (shown instanceof SPSignInActivity) {
            // signed in already by an earlier test of this run, it lists the apps at once
            if (shown.findViewById(R.id.login_layout_edittext_email) != null) {
                start.signIn(2000);
            }
            shown = start.pickFirstApp(3000);
        }
        return shown;
    }

    /** The side menu's item (by its tag) tapped, the menu opened by the hamburger; the shown screen. */
    private static View menu(AppStart start, Activity home, String tag) throws Exception {
        HomeMenuTest.first(home.findViewById(R.id.native_home_activity_toolbar_newsstand_level), ImageButton.class).performClick();
        HomeTest.decor(home).findViewWithTag(tag).performClick();
        start.settle(1200);
        return AppStart.dialog() != null ? AppStart.dialog().getWindow().getDecorView() : home.getWindow().getDecorView();
    }

    /** February 2024's Preview in the home's list tapped. */
    private static void preview(AppStart start, Activity home) throws Exception {
        tap(start, february(home, R.id.issue_list_element_preview));
    }

    /** The view of the given id in February 2024's row of the home's list. */
    private static View february(Activity home, int id) {
        View row = HomeTest.find(home.getWindow().getDecorView(), "February 2024");
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    private static void tap(AppStart start, Activity activity, String text) throws Exception {
        tap(start, HomeTest.find(activity.getWindow().getDecorView(), text));
    }

    private static void tap(AppStart start, View view) throws Exception {
        assertNotNull(view);
        View clickable = view;
        while (!clickable.isClickable()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        start.settle(2500);
    }

    /** The Play Store of a user who pays: its buy intent opens the store's buy screen; the rest as the stand-in. */
    public static class PayingPlayStore extends InAppBillingService {
        @Override
        public IBinder onBind(Intent intent) {
            final IInAppBillingService store = IInAppBillingService.Stub.asInterface(super.onBind(intent));
            return new IInAppBillingService.Stub() {
                @Override
                public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                    return store.isBillingSupported(apiVersion, packageName, type);
                }

                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException {
                    return store.getSkuDetails(apiVersion, packageName, type, skus);
                }

                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", 0);
                    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(PayingPlayStore.this, 0,
                            new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
                    return answer;
                }

                @Override
                public Bundle getPurchases(int apiVersion, String packageName, String type, String token) throws RemoteException {
                    return store.getPurchases(apiVersion, packageName, type, token);
                }

                @Override
                public int consumePurchase(int apiVersion, String packageName, String token) throws RemoteException {
                    return store.consumePurchase(apiVersion, packageName, token);
                }
            };
        }
    }
}

/*
 * Builds and drives a two-group side menu: group 0 holds an optional app-list item plus one item
 * per configured entry, and group 1 holds fixed actions (back, a placeholder, sign-in, restore,
 * subscriptions, coupons). Every builder reads the activity and BillingView that attachView
 * stores, so attachView must run before attach or rebuildMenu for any item to be created. Each
 * item carries a string tag, and onMenuAction dispatches taps on that tag, falling back to parsing
 * it as a RalsaviaUri. Lists reach the view through processPurchases, and detach cancels any
 * restore and drops the view, activity and loader.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.MenuItemConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.interactor.ProductsLoader;
import com.ralsavia.paperlitsp.model.NewsstandChecker;
import com.ralsavia.paperlitsp.navigation.RalsaviaUri;
import com.ralsavia.paperlitsp.errors.InvalidCommandException;
import com.ralsavia.paperlitsp.presentation.PurchaseSyncController;
import com.ralsavia.paperlitsp.presentation.view.BillingView;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SideMenuActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SidebarMenuItemView;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenuPresenter implements Presenter {

    /**
     * Null before attachView and after detach; hasView() tests this field, and the public entry
     * points return early or skip building while it is null.
     */
    private BillingView view;
    /**
     * Stored together with view by attachView and used for string resources, launching the splash
     * screen and finishing on restart.
     */
    private android.support.v4.app.FragmentActivity activity;

    private AppConfiguration2 config;
    private NewsstandChecker model;
    /**
     * Cleared by detach, after which loadProducts does nothing.
     */
    private ProductsLoader productsLoader;
    private ShareListener shopNavigator;
    /**
     * Items handed to the view as group 0; rebuildMenu replaces it with a new empty list each
     * time.
     */
    private List<com.f.a.c_2> primaryItems;
    /**
     * Items handed to the view as group 1; findSsoItem and findSubscriptionItem search it by tag,
     * and the add methods check those searches first so the "sso" and "subscriptions" tags appear
     * at most once.
     */
    private List<com.f.a.c_2> secondaryItems;
    private TransactionCache billingService;
    private RestorePurchasesPresenter restoreHandler;
    private final ConfigurationView session;

    public MenuPresenter(NewsstandChecker model, ProductsLoader productsLoader,
                         ShareListener shopNavigator, AppConfiguration2 config,
                         ConfigurationView session,
                         RestorePurchasesPresenter handler, TransactionCache billingService) {
        this.config = config;
        this.shopNavigator = shopNavigator;
        this.model = model;
        this.productsLoader = productsLoader;
        this.session = session;
        this.restoreHandler = handler;
        this.billingService = billingService;
    }

    @Override
    public void attach(Context context) {
        // If attachView has not run yet, rebuildMenu leaves both lists empty and skips
        // refreshMenu, so nothing is shown until a later rebuild.
        loadProducts(context);
        rebuildMenu();
    }

    public void attachView(android.support.v4.app.FragmentActivity activity, BillingView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void start() {
        /* Do nothing */
    }

    @Override
    public void detach() {
        if (restoreHandler != null) {
            // Cancels any restore started with the view that is about to be released.
            restoreHandler.cancel();
        }
        productsLoader = null;
        view = null;
        activity = null;
    }

    private void loadProducts(Context context) {
        if (productsLoader != null) {
            // A successful load only refreshes the sign-in item, whose title and icon depend on
            // view.isRestoreAvailable(); a load error leaves the menu as it is.
            productsLoader.loadProducts(new ProductsLoader.ProductsListener() {
                @Override
                public void onLoaded(ProductCatalog catalog) {
                    if (hasView()) {
                        addSignInItem();
                    }
                }

                @Override
                public void onError(BillingError error) {
                    /* Do nothing */
                }
            }, context);
        }
    }

    /**
     * Fixed tags are handled first. Any other tag, including the URLs set on configured items, is
     * parsed as a RalsaviaUri. A tag that fails to parse is printed and ignored.
     */
    public void onMenuAction(android.support.v4.app.FragmentActivity activity, String tag) {
        // Taps are ignored once detach has cleared the view, or when the item has no tag.
        if (!hasView() || tag == null) {
            return;
        }
        switch (tag) {
            case "subscriptions":
                shopNavigator.showSubscriptions(activity);
                break;
            case "back":
                view.connectBilling();
                break;
            case "restore":
                // Starts the restore handler with the activity passed in here and the view's
                // billing service, then tells the view to clear its purchases.
                restorePurchases(activity);
                view.clearPurchases();
                break;
            case "coupons":
                shopNavigator.showCoupon(activity);
                break;
            case "sso":
                shopNavigator.onDismissed();
                break;
            case "applist":
                restartToSplash();
                break;
            default: /* Actions defined through the config. */
                RalsaviaUri uri = null;
                try {
                    // Configured entries land here because their URL is their tag; if parsing or
                    // resolving throws InvalidCommandException the trace is printed and the tap
                    // has no effect.
                    uri = RalsaviaUri.parse(activity, tag);
                    uri.resolveAction().execute();
                } catch (InvalidCommandException e) {
                    e.printStackTrace();
                }
        }
    }

    private void restartToSplash() {
        // The session and configuration are reset before the splash screen is launched; the
        // current activity is finished right after startActivity, so it needs the activity stored
        // by attachView.
        session.onConfigurationReady();
        config.reset();

        Intent intent = new Intent(activity, SPSplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private void restorePurchases(Activity activity) {
        // Uses the activity passed from onMenuAction, not the stored field, together with the
        // view's own billing service.
        restoreHandler.start(activity, view, view.getBillingService());
    }

    public void rebuildMenu() {
        // Fresh lists drop every item from an earlier build; both lists keep insertion order, so
        // the add calls below fix the order of the menu.
        primaryItems = new ArrayList<>();
        secondaryItems = new ArrayList<>();
        if (hasView()) {
            addConfiguredItems();
            addSecondaryItems();
            refreshMenu();
        }
    }

    /**
     * Titles defined in the config have priority over the default ones.
     */
    private String titleFor(MenuItemConfiguration entry) {
        String title = entry.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        // Example: an entry tagged "credits" with an empty title gets the sp_credits string, while
        // an unknown tag with no title gets an empty string.
        switch (entry.getTag()) {
            case "contactus":
                title = activity.getString(R.string.sp_contact_us);
                break;
            case "newsstand":
                title = activity.getString(R.string.sp_home);
                break;
            case "credits":
                title = activity.getString(R.string.sp_credits);
                break;
            case "profile":
                title = activity.getString(R.string.sp_account);
                break;
            default:
                title = "";
        }

        return title;
    }

    private int iconFor(MenuItemConfiguration entry) {
        // Stays -1 for any tag other than the four listed; addConfiguredItems only asks for it
        // when the entry has no icon URL.
        int res = -1;

        switch (entry.getTag()) {
            case "contactus":
                res = R.drawable.contattaci;
                break;
            case "newsstand":
                res = R.drawable.home;
                break;
            case "credits":
                res = R.drawable.credits;
                break;
            case "profile":
                res = R.drawable.sso_sign_in;
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Add all the items defined in the configuration.
     */
    private void addConfiguredItems() {
        // Runs before the loop so the app-list item, when enabled, is the first entry of the
        // primary list.
        addAppListItem();

        for (MenuItemConfiguration category : model.getEntries()) {
            String title = titleFor(category);
            String url = category.getUrl();
            com.f.a.c_2 item = null;
            String iconUrl = category.getIconUrl();
            // A non-empty icon URL takes priority over the built-in icon chosen by tag.
            if (TextUtils.isEmpty(iconUrl)) {
                int iconRes = iconFor(category);
                item = view.createMenuItem(title, iconRes, 0);
            } else {
                item = view.createMenuItem(title, iconUrl, 0);
            }

            // The entry's URL, not its tag, becomes the item tag, so tapping it goes through the
            // RalsaviaUri branch of onMenuAction.
            item.setTag(url);
            primaryItems.add(item);
        }
    }

    private void addSecondaryItems() {
        addBackItem();
        // Position 1 puts the placeholder in the secondary list, between the back item and the
        // sign-in item.
        addPlaceholder(1);
        // Added here even before products have loaded; the later onLoaded call finds this item by
        // its "sso" tag and updates it instead of adding a second one.
        addSignInItem();
        addRestoreItem();
        // Besides adding the item, this starts a purchase sync whose result later shows or hides
        // it and refreshes the menu.
        addSubscriptionItem();

        /* Add the coupons. */
        addCouponItem();
    }

    /**
     * Used as the precondition for building: without a view there is no createMenuItem to call.
     */
    private boolean hasView() { return view != null; }

    private void addBackItem() {
        String title = activity.getString(R.string.sp_go_back_to_app);
        com.f.a.c_2 item = view.createMenuItem(title, R.drawable.ic_menu_back, 1);
        item.setTag("back");
        secondaryItems.add(item);
    }

    private void addPlaceholder(int position) {
        com.f.a.c_2 item = createPlaceholder(position);
        // Any position other than 1 goes to the primary list; the same position is passed to
        // createMenuItem.
        if (position == 1) {
            secondaryItems.add(item);
        } else {
            primaryItems.add(item);
        }
    }

    private com.f.a.c_2 createPlaceholder(int position) {
        String title = activity.getString(R.string.empty);
        return view.createMenuItem(title, R.drawable.null_icon, position);
    }

    private void addRestoreItem() {
        // The restore item is only offered when the model reports a newsstand.
        if (model.hasNewsstand()) {
            String title = activity.getString(R.string.sso_purchases_restore_title);
            com.f.a.c_2 item =
                    view.createMenuItem(title, R.drawable.ic_restore_purchases, 1);
            item.setTag("restore");
            secondaryItems.add(item);
        }
    }

    private void addCouponItem() {
        // Coupon redemption is a config switch; when it is off the secondary list simply ends with
        // the subscriptions item.
        if (config.isCouponRedeemEnabled()) {
            String title = activity.getString(R.string.sp_redeem_coupon);
            com.f.a.c_2 item = view.createMenuItem(title, R.drawable.ic_coupon, 1);
            item.setTag("coupons");
            secondaryItems.add(item);
        }
    }

    public void refreshMenu() {
        // Only hands the current lists to the view; it creates no items, so the sync listener
        // calls it after changing an item's visibility in place.
        Logger.debug("Updating menu...");
        showPrimaryItems();
        showSecondaryItems();
    }

    private void showPrimaryItems() {
        if (view != null) {
            view.processPurchases(primaryItems, 0);
        }
    }

    private void showSecondaryItems() {
        if (view != null) {
            view.processPurchases(secondaryItems, 1);
        }
    }

    /**
     * Add an item to switch to AppList.
     */
    private void addAppListItem() {
        if (!config.isAppListEnabled()) {
            return;
        }

        String title = activity.getString(R.string.sp_go_back_to_app);
        com.f.a.c_2 item = view.createMenuItem(title, R.drawable.ic_back, 0);
        item.setTag("applist");
        primaryItems.add(item);
    }

    public void addSignInItem() {
        // Called from rebuildMenu and from onLoaded; with SSO disabled in the config no sign-in
        // item is added or updated.
        if (!hasView() || !config.isSsoEnabled()) {
            return;
        }

        // Example: with restore available the item shows sp_profile and the sso_profile icon,
        // otherwise sp_sign_in and sso_sign_in.
        int titleRes = view.isRestoreAvailable() ? R.string.sp_profile : R.string.sp_sign_in;
        int iconRes = view.isRestoreAvailable() ? R.drawable.sso_profile : R.drawable.sso_sign_in;
        String title = activity.getString(titleRes);

        com.f.a.c_2 item = findSsoItem();
        if (item == null) {
            item = view.createMenuItem(title, iconRes, 1);
            item.setTag("sso");
            secondaryItems.add(item);
        } else {
            ((SidebarMenuItemView) item).setIcon(iconRes);
            ((SidebarMenuItemView) item).setTitle(title);
        }
    }

    private com.f.a.c_2 findSsoItem() {
        // The local name shadows the view field; it is reset to null after each item that does not
        // match, so a loop that ends without a match returns null.
        com.f.a.c_2 view = null;
        Iterator<com.f.a.c_2> iterator = secondaryItems.iterator();
        while (iterator.hasNext()) {
            view = iterator.next();
            if ((view.getTag() != null)) {
                if (view.getTag().equals("sso")) {
                    /* It is the right one. */
                    break;
                }
            }
            view = null;
        }

        return view;
    }

    public void addSubscriptionItem() {
        if (!hasView()) {
            return;
        }
        // The item is added only when missing, but a new sync is started on every call.
        if (findSubscriptionItem() == null) {
            String title = activity.getString(R.string.sp_subscriptions);
            com.f.a.c_2 item = view.createMenuItem(title, R.drawable.ic_newsstand, 1);
            item.setTag("subscriptions");
            secondaryItems.add(item);
        }

        PurchaseSyncController.SyncListener listener =
                new PurchaseSyncController.SyncListener() {
                    @Override
                    public void onResult(List<Product> published,
                                         Map<Product, PurchasedTransaction> linked,
                                         Map<Product, String> external) {
                        // Products returned by the sync make the item visible; no new products or
                        // an error hide it, and each branch refreshes the menu so the view sees
                        // the change.
                        findSubscriptionItem().setVisibility(View.VISIBLE);
                        refreshMenu();
                    }

                    @Override
                    public void onNoNewProducts(List<Product> external) {
                        findSubscriptionItem().setVisibility(View.GONE);
                        refreshMenu();
                    }

                    @Override
                    public void onError(BillingError error) {
                        findSubscriptionItem().setVisibility(View.GONE);
                        refreshMenu();
                    }
                };

        // Combines the products loader, the view's billing service and the shared TransactionCache
        // for one sync that reports to the listener above.
        new PurchaseSyncController(productsLoader, view.getBillingService(),
                                   billingService, listener)
                .sync(activity);
    }

    private com.f.a.c_2 findSubscriptionItem() {
        // Same search as findSsoItem, matching the "subscriptions" tag; returns the first match or
        // null.
        com.f.a.c_2 view = null;
        Iterator<com.f.a.c_2> iterator = secondaryItems.iterator();
        while (iterator.hasNext()) {
            view = iterator.next();
            if (view.getTag() != null) {
                if (view.getTag().equals("subscriptions")) {
                    /* It is the right one. */
                    break;
                }
            }
            view = null;
        }

        return view;
    }

    public void onBackPressed(SideMenuActivity sideMenuActivity) {
        // Reads the view without a hasView check, so it needs attachView to have run; when billing
        // is ready, back leaves the menu, otherwise it only closes the menu if open.
        if (view.isBillingReady()) {
            // With the app list enabled, leaving restarts at the splash screen; otherwise only the
            // given side-menu activity is finished.
            if (config.isAppListEnabled()) {
                restartToSplash();
            } else {
                sideMenuActivity.finish();
            }
        } else {
            sideMenuActivity.closeMenuIfOpen();
        }
    }


}

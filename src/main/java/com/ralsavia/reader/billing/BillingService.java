/*
 * Base Android service for in-app billing: it picks the concrete service class per market, records
 * completed purchases with a configured server, restores transactions and checks issue
 * authorization. A purchase goes from recordPurchase through an optional price lookup to
 * registerTransaction, which fills price placeholders into the transaction URL. verifyTransaction
 * then fetches that URL on a background thread and posts onPurchaseResult back to the main thread.
 * When server-side billing is enabled, recording and restoring are handed to ServerBillingService
 * instead. onStartCommand must run before any result is broadcast, since it sets the
 * LocalBroadcastManager, and configuration loading creates the event tracker that failures are
 * reported to.
 */
package com.ralsavia.reader.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.reader.NetworkTypeResolver;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.billing.custom.CustomBillingService;
import com.ralsavia.reader.billing.google.GooglePlayBillingService;
import com.ralsavia.reader.rcs.ProductPrice;
import com.ralsavia.reader.billing.server.ServerBillingService;
import com.ralsavia.reader.samsung.billing.BillingListener;
import com.ralsavia.reader.samsung.billing.NoOpBillingListener;
import com.ralsavia.reader.samsung.billing.SamsungBillingService;
import com.ralsavia.reader.samsung.billing.SamsungIapHelperWrapper;
import com.ralsavia.reader.billing.samsung.model.ProductItem;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppStateListener;
import com.ralsavia.reader.service.firebase.FirebaseService2;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.EventTracker;
import com.ralsavia.reader.util.RetryQueue;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.tracking.ProductEventTracker;

import inappbilling.BillingResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ServiceConnection and configuration listener, so it can react both to binding
 * and to configuration loading.
 */
public abstract class BillingService extends Service implements ServiceConnection, AppStateListener {

    /**
     * Set to the most recently constructed service in the constructor, so getInstance returns null
     * until one has been created.
     */
    private static BillingService instance;
    public static boolean ready = false;
    /**
     * Callbacks keyed by request id and shared by all instances; deliverResponse removes each
     * entry once its response arrives.
     */
    private static final HashMap<Long, PurchaseCallback> pendingCallbacks = new HashMap<Long, PurchaseCallback>();

    /**
     * Both flags are set to false in the constructor, and isProductTypeSupported combines them
     * with isConfigured.
     */
    protected boolean inAppSupported;
    protected boolean subscriptionSupported;

    /**
     * Holds transaction URLs from the start of verification until a response is read; markPending
     * adds them and isPending removes them.
     */
    private final RetryQueue retryQueue = new RetryQueue("transactionToRetry", this);
    /**
     * Receipt strings keyed by product id and filled by putReceipt; recordPurchase uses a cached
     * receipt before it asks invokeCallback.
     */
    private Map<String, String> receipts = new HashMap<String, String>();

    private Activity currentActivity;
    private BillingBinder binder;

    private LocalBroadcastManager localBroadcastManager;
    private EventTracker eventTracker;

    private BillingListener paymentStore;
    private List<ProductItem> products;
    private String issueId;

    PurchaseValidator validator;

    private FirebaseService2 firebaseService;

    public static BillingService getInstance() {
        return instance;
    }

    public BillingService() {
        super();
        instance = this;

        // Registers with the app event bus as soon as the service object exists.
        EventBus.register(this);

        // billing support flags
        inAppSupported = false;
        subscriptionSupported = false;
    }

    private boolean isProductTypeSupported(String itemType) {
        // A null type is treated as in-app, and any other value, such as subs, is checked against
        // subscription support.
        if (itemType == null || itemType.compareTo("inapp") == 0) {
            return isConfigured() && inAppSupported;
        } else {
            return isConfigured() && subscriptionSupported;
        }
    }

    private boolean isConfigured() {
        AppConfig config = AppConfig.getInstance();

        String billingAuthorizeUrl = config.getValue("billing-authorization-url");
        String billingPaywallUrl = config.getValue("billing-paywall-url");
        String billingTransactionsUrl = config.getValue("billing-inapp-transactions-url");
        String billingRedirectUrl = config.getValue("billing-inapp-redirect-url");
        String subscriptionsTransactionsUrl = config.getValue("billing-restore-transactions-url");
        String billingProductsUrl = config.getValue("billing");

        // Billing counts as configured only when all six URL keys have a value; only null fails,
        // so an empty string still passes.
        return billingAuthorizeUrl != null && billingPaywallUrl != null && billingTransactionsUrl != null
                && billingRedirectUrl != null && subscriptionsTransactionsUrl != null && billingProductsUrl != null;
    }

    /*
     * Must be implemented by subclasses.
     */
    public abstract void onActivityResult(int i, int j, Intent intent);

    public boolean canRestore(boolean fromObserver) {
        return false;
    }

    public static Class<?> getServiceClass(String marketName) {
        Class<?> result;

        // Custom markets are checked before Samsung, and any other name, including an unknown one,
        // falls back to the Google Play service class.
        if (BillingMarkets.isCustomMarket(marketName)) {
            result = CustomBillingService.class;
        } else if (BillingMarkets.isSamsungMarket(marketName)) {
            result = SamsungBillingService.class;
        } else {
            result = GooglePlayBillingService.class;
        }

        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created lazily on the first bind and reused for every later bind.
        if (binder == null) {
            binder = new BillingBinder(this);
        }

        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set here rather than in the constructor; the purchase result and home refresh broadcasts
        // use it, so a start command must have run first.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        AppConfig config = AppConfig.getInstance();
        // An already loaded configuration is handled at once; otherwise this service waits as a
        // listener, and onConfigLoaded runs later.
        if (config.isLoaded()) {
            onConfigLoaded(config);
        } else {
            config.addListener(this);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            // A null intent gives a null action, which matches none of the branches below.
            String action = intent == null ? null : intent.getAction();

            if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
                handleConfirmNotification(startId, intent.getStringArrayExtra("notification_id"));
            } else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
                handleGetPurchaseInfo(startId, new String[] { intent.getStringExtra("notification_id") });
            } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
                intent.getStringExtra("inapp_signed_data");
                intent.getStringExtra("inapp_signature");

            } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
                // Missing extras default to request id -1 and the RESULT_ERROR ordinal, so an
                // incomplete response is delivered as an error.
                long requestId = intent.getLongExtra("request_id", -1);
                int responseCodeIndex = intent.getIntExtra("response_code", BillingResponse.RESULT_ERROR.ordinal());
                BillingResponse response = BillingResponse.fromOrdinal(responseCodeIndex);
                deliverResponse(requestId, response);
            }

        } catch (Exception e) {
            // Any failure while handling the intent is logged and swallowed, so it never reaches
            // the caller.
            Log.e("Ralsavia", "BillingService.onStart", e);
        }
    }

    public boolean checkBillingSupported(String product) {
        String productNaItemType = "inapp";
        // The item type comes from the product id text: for example Monthly.AutoRenewable
        // lowercases to a string that contains autorenewable and is checked as subs, while
        // anything else is checked as inapp.
        String localProductType = product.toLowerCase();

        if (localProductType.contains("autorenewable")) {
            productNaItemType = "subs";
        }

        if (!isProductTypeSupported(productNaItemType)) {
            final String appMarketUrl = AppUtils.expand(getString(AppResources.StringResources.appMarketUrl));
            String messageForUnsupportedItemType = AppUtils.expand(getString(AppResources.StringResources.billingNotSupportedMessage));

            // When the type is unsupported, a non-cancelable dialog is shown on the current
            // activity, and its action opens the expanded app market URL.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ReaderApplication.getCurrentActivity());

            dialogBuilder.setMessage(messageForUnsupportedItemType).setCancelable(false)
                    .setPositiveButton(AppResources.StringResources.billingNotSupportedAction, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReaderApplication.openUrl((Context) null, appMarketUrl);
                        }
                    });
            dialogBuilder.create().show();
            return false;

        } else {
            return false;
        }
    }

    private boolean handleConfirmNotification(int startId, String[] notifyIds) {
        return false;
    }
    private boolean handleGetPurchaseInfo(int startId, String[] notifyIds) {
        return false;
    }

    private void deliverResponse(long requestId, BillingResponse response) {
        // Looks up the callback registered for this request; the entry is removed afterwards even
        // when no callback was found.
        PurchaseCallback callback = pendingCallbacks.get(requestId);
        if (callback != null) {
            callback.onResult(response);
        }

        pendingCallbacks.remove(requestId);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder arg1) {
        // A connection triggers canRestore(true) only when server-side billing is off; the base
        // version of canRestore just returns false.
        if (!ServerBillingService.isUseCsBilling()) {
            canRestore(true);
            Logger.info("It is not an RCS app. Call restoreTransaction(). ");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        Log.w("Ralsavia", "BillingService.onServiceDisconnected - billing service disconnected");
    }

    public void unbindBillingService() {
        try {
            // unbindService throws IllegalArgumentException when this connection isn't bound, and
            // that exception is ignored, so calling this twice has no further effect.
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // NOP
        }
    }

    public void recordPurchase(final String productId, String orderId, String transactionId, String purchaseData, String signature) {

        // With server-side billing the purchase is registered there, and none of the URL building
        // below runs.
        if (ServerBillingService.isUseCsBilling()) {
            ServerBillingService.registerPurchase(this, productId, transactionId, signature);

        } else {
            AppConfig config = AppConfig.getInstance();
            String transactionUrl = config.getValue("billing-inapp-transactions-url");
            Log.i("Ralsavia", "Billing in app transaction url: " + transactionUrl);
            if (transactionUrl == null) {
                Log.e("Ralsavia", "BillingService.onPurchaseStateChangedRecordTransaction - Billing.InAppTransactionsUrl not configured in .plist file");
                showVerificationError();
            }

            Context context = ReaderApplication.getInstance();
            transactionUrl = AppUtils.expandForContext(transactionUrl, context);
            // Each placeholder is replaced in turn, so a template containing {appStoreProductId},
            // {appStoreTransactionId} and {appStoreReceipt} receives the product id, the order id
            // and the purchase data.
            transactionUrl = AppUtils.replacePlaceholder(transactionUrl, "{appStoreProductId}", productId, true);
            transactionUrl = AppUtils.replacePlaceholder(transactionUrl, "{appStoreTransactionId}", orderId, true);
            transactionUrl = AppUtils.replacePlaceholder(transactionUrl, "{appStoreReceipt}", purchaseData, true);

            // A receipt cached with putReceipt is used directly; otherwise the listener below
            // decides, and every outcome except onPriceLoaded registers with an empty receipt.
            String receipt = getReceipt(productId);
            final String finalUrl = AppUtils.expand(transactionUrl);
            if (!TextUtils.isEmpty(receipt)) {
                registerTransaction(productId, finalUrl, receipt);

            } else {
                invokeCallback(productId, new ProductPriceListener() {
                    @Override
                    public void onNoPrice() {
                        registerTransaction(productId, finalUrl, "");
                    }
                    @Override
                    public void onPriceLoaded(String productId, String receipt) {
                        registerTransaction(productId, finalUrl, receipt);
                    }
                    @Override
                    public void onPriceNotFound(String productId) {
                        registerTransaction(productId, finalUrl, "");
                    }
                    @Override
                    public void onError() {
                        registerTransaction(productId, finalUrl, "");
                    }
                });
            }
        }
    }

    public void registerTransaction(final String productId, String url, String receipt) {
        // Price and currency stay empty unless the receipt parses, and only then are the URL's
        // {price} and {currency} placeholders filled.
        String price = "";
        String currency = "";
        if (!TextUtils.isEmpty(receipt)) {
            try {
                ProductPrice pp = ProductPrice.parse(receipt);
                // Joins the parsed parts with a dot: an integer part of 4 and a decimal part of 99
                // give 4.99.
                price = String.format("%s.%s", pp.getIntegerPart(), pp.getDecimalPart());
                currency = pp.getCurrency();
                url = AppUtils.replacePlaceholder(url, "{price}", price, true);
                url = AppUtils.replacePlaceholder(url, "{currency}", currency, true);

            } catch (Exception e) {
                // A parse or format failure is logged and the transaction is still verified, with
                // the price placeholders possibly left unfilled.
                Log.w("Ralsavia", "BillingService.callRegisterTransaction - Exception formatting currency: ", e);
            }
        }

        // Analytics receives the price and currency even when they are empty strings.
        AnalyticsManager.getInstance().trackFiveFieldEvent(productId, "", "", price, currency);

        ProductEventTracker downloadManager = ReaderApplication.getInstance().getDownloadManager();
        if (downloadManager != null) {
            downloadManager.trackEvent("purchase");
        }

        final String finalUrl = url;
        verifyTransaction(finalUrl, productId);
    }

    /**
     * Restores user transactions.
     */
    public void restoreTransactions(String UDID, ArrayList<String> issueList, String versionInfo) {
        // With server-side billing the restore is delegated; otherwise the UDID is posted as a
        // URL-encoded receipts form field.
        if (ServerBillingService.isUseCsBilling()) {
            ServerBillingService.restoreTransactions(this, UDID, issueList, versionInfo);

        } else {
            AppConfig config = AppConfig.getInstance();
            String url = config.getValue("billing-restore-transactions-url");
            Logger.info("Restoring transaction url: " + url + "\n Receipt: " + UDID);
            url = AppUtils.expand(url);
            String post = "receipts=" + AppUtils.encodeParameter(UDID);
            runRestoreRequest(url, post);
        }
    }

    private void runRestoreRequest(final String url, final String post) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // The response body is not inspected, so any call that returns normally counts
                    // as a completed restore and triggers the home refresh.
                    AppUtils.httpPost(url, post);

                    ReaderApplication app = ReaderApplication.getInstance();
                    ProductEventTracker downloadManager = app.getDownloadManager();
                    downloadManager.trackEvent("restorepurchases");

                    refreshHome();

                } catch (Exception e) {
                    Log.e("Ralsavia", "BillingService.checkTransactionResultForRestoreCall - " + e.getMessage());

                } finally {
                    // ReaderApplication.shutdown is called after every restore attempt, whether it
                    // succeeded or failed.
                    ReaderApplication.getInstance().shutdown();
                }
            }
        };

        // Runs on its own thread at minimum priority, so the network call doesn't block the
        // caller.
        Thread t = new Thread(r);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Checks the transaction result in a background thread.
     */
    private void verifyTransaction(final String url, final String productId) {
        // The URL goes into the retry queue before the request, so it is still there if the
        // request fails with an IOException.
        markPending(url);

        Runnable run = new Runnable() {

            @Override
            public void run() {
                String responseData = null;

                try {
                    responseData = AppUtils.httpGet(url);

                    // remove pending key
                    isPending(url);

                    // Any response body that contains the text true counts as success, such as a
                    // JSON body with a true field; every outcome is handed to the main thread.
                    if (responseData != null && responseData.contains("true")) {
                        // If the purchase result is positive
                        ReaderApplication.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onPurchaseResult(true, "OK", productId);
                            }
                        });
                        return;
                    }

                } catch (IOException e) {
                    // A network failure leaves the URL in the retry queue and only shows a
                    // wait-for-verification toast, without reporting a failed purchase.
                    Log.e("Ralsavia", "BillingService.checkTransactionResult - " + e.getMessage());
                    // Show warning
                    ReaderApplication.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ReaderApplication.getInstance().getApplicationContext(), getString(AppResources.StringResources.sp_wait_purchase_verification), Toast.LENGTH_SHORT).show();
                        }
                    });

                    return;
                } catch (Exception e1) {
                    // Other exceptions fall through to the failure path below with whatever
                    // response was read, which may be null.
                    Log.e("Ralsavia", "BillingService.checkTransactionResult - " + e1.getMessage());
                }
                final String finalFailedErrorMsg = responseData;
                ReaderApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPurchaseResult(false, finalFailedErrorMsg, productId);
                    }
                });
            }

        };

        Thread t = new Thread(run);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    private void markPending(String transactionUrl) {
        retryQueue.add(transactionUrl);
    }

    private boolean isPending(String transactionUrl) {
        // Removes the URL from the retry queue and returns what RetryQueue.remove reports.
        return retryQueue.remove(transactionUrl);
    }

    private void onPurchaseResult(boolean success, String message, String productId) {
        if (success) {
            AppConfig config = AppConfig.getInstance();
            // An empty or missing redirect URL skips the delayed redirect, but the
            // purchaseCompleted broadcast below is still sent.
            final String redirectUrl = AppUtils.expand(config.getValue("billing-inapp-redirect-url"));
            Logger.info("BillingService.onPurchaseStateChanged - redirect to " + redirectUrl);

            if (!TextUtils.isEmpty(redirectUrl)) {
                final Timer timerTask = new Timer();
                // The first run comes 500 ms after scheduling, and the task cancels its own timer
                // after sending the redirect broadcast, so a run that reaches the cancel fires
                // only once.
                timerTask.schedule(new TimerTask() {
                    public void run() {
                        try {
                            Intent purchaseEndIntent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
                            // add the url to load
                            purchaseEndIntent.putExtra("url", redirectUrl);
                            purchaseEndIntent.putExtra("ppbt", "mini");
                            // and send a broadcast to the receiver
                            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
                            bm.sendBroadcast(purchaseEndIntent);
                            // kill the timer
                            timerTask.cancel();
                            timerTask.purge();
                            ReaderApplication app = ReaderApplication.getInstance();
                            app.shutdown();

                        } catch (NullPointerException e) {
                            Log.w("Ralsavia", "BillingService.handleTransactionResult - redirect url not sent");
                        }
                    }
                }, 500, 500);
            }

            Intent intent = new Intent("BillingService.purchaseCompleted");
            intent.putExtra("BillingService.productId", productId);
            localBroadcastManager.sendBroadcast(intent);

        } else {
            Log.e("Ralsavia", "Transaction result fail");

            // A null message becomes Client exception, and then angle brackets are stripped: for
            // example <b>err</b> becomes berrb.
            message = (message == null ? "Client exception" : message).replaceAll("</", "").replaceAll("<", "").replaceAll(">", "");

            // Reports the failure to the event tracker created in onConfigLoaded and to analytics
            // before the error dialog is shown.
            eventTracker.trackEvent("record transaction fail", message, "-1");
            AnalyticsManager.getInstance().trackPageClick(productId, message);

            ReaderApplication.getInstance().shutdown();

            showVerificationError();
        }
    }

    private void showVerificationError() {
        Activity currentActivity = ReaderApplication.getCurrentActivity();
        // No dialog is shown when there is no current activity or when it is finishing.
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        AppUtils.showErrorDialog((Context) currentActivity, AppResources.StringResources.sp_error_purchase_verification,
                AppResources.StringResources.sp_exit);
    }

    public boolean validatePurchase(String signedData, final String signature) {
        // Delegates to the validator field, passing the signed data and the signature as its
        // issueId and receipt arguments.
        return validator.validate(this, signedData, signature);
    }

    /**
     *
     * Check if user is authorized or not for given publication and issue.
     *
     * @param publicationId the publication identifier
     * @param issueId the issue identifier
     * @return true if user has access to the issue or false otherwise
     */
    public boolean isAuthorized(String publicationId, String issueId) {
        boolean authorized = false;

        try {
            // Builds a JSON body that describes the app, device, locale and network, posts it to
            // the authorization URL and reads the reply's authorization flag.
            String url = AppUtils.expand(AppConfig.getInstance().getValue("billing-authorization-url"));

            // create POST data JSON parameter
            JSONObject jsonParams = new JSONObject();
            // add package name, app version and OS version
            PackageInfo pInfo = AppUtils.getPackageInfo(this);
            jsonParams.put("app_id", pInfo.packageName);
            jsonParams.put("app_version", pInfo.versionName);
            jsonParams.put("os_name", "Android");
            jsonParams.put("os_version", android.os.Build.VERSION.RELEASE);
            // retrieve and add device id
            String deviceID = AppUtils.getDeviceId(this);
            jsonParams.put("dev_id", deviceID);
            // add device model
            jsonParams.put("dev_type", android.os.Build.MODEL);
            // get preferred locale for this device
            Locale locale = Locale.getDefault();
            jsonParams.put("lang", locale.getLanguage());
            // get default time zone for this device
            TimeZone tz = TimeZone.getDefault();
            jsonParams.put("time_zone", tz.getDisplayName() + " (" + tz.getID() + ")");

            // get active network type
            NetworkTypeResolver ntres = new NetworkTypeResolver(this);
            String networkType = ntres.getConnectionType();
            jsonParams.put("connection_type", networkType);
            // add issue id
            jsonParams.put("issueId", issueId.replace("-", ""));
            // add publication id
            jsonParams.put("publicationId", publicationId);
            // get hash
            jsonParams.put("hash", AppUtils.hash(deviceID));

            String postData = jsonParams.toString();
            Log.d("Ralsavia", "PPStoreManager.isAuthorizedRepubblica - sending request: " + postData);

            String respStr = AppUtils.httpPost(url, postData);
            if (!TextUtils.isEmpty(respStr)) {
                JSONObject jsonResp = null;
                try {

                    jsonResp = new JSONObject(respStr);
                } catch (JSONException jsone) {
                    // If the body doesn't parse, all commas are removed and parsing is tried once
                    // more; a second failure is caught by the outer handler.
                    respStr = respStr.replace(",", "");
                    jsonResp = new JSONObject(respStr);
                }

                // getBoolean throws when the key is missing or not a boolean; that failure and any
                // other is caught below, which leaves the result false.
                if (jsonResp.getBoolean("authorization")) {
                    authorized = true;
                }
            }

        } catch (Exception e) {
            Log.e("Ralsavia", "PPStoreManager.isAuthorizedRepubblica - " + e.getMessage(), e);
        }

        return authorized;
    }

    public void refreshHome() {
        Runnable r = new Runnable() {

            public void run() {
                Intent homeRefreshIntent = new Intent();
                homeRefreshIntent.setAction("com.ralsavia.android.reader.action.homewebviewactivity.refresh");

                // short delay before broadcasting the refresh command
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.w("Ralsavia", "BillingService.update - exception refreshing home: ", e);
                }

                // now send it
                localBroadcastManager.sendBroadcast(homeRefreshIntent);
            }
        };
        // The refresh runnable, including its half-second sleep, is handed to postToMainThread.
        ReaderApplication.postToMainThread(r);
    }

    /**
     * Base for per-request callbacks stored in pendingCallbacks; onResult does nothing unless it
     * is overridden.
     */
    abstract class PurchaseCallback {
        protected void onResult(BillingResponse responseCode) {
        }
    }

    public void invokeCallback(String productId, ProductPriceListener listener) {
            // The base implementation has no price source and reports onNoPrice immediately, so
            // recordPurchase then registers with an empty receipt.
            listener.onNoPrice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (firebaseService != null) {
            firebaseService.release();
            firebaseService = null;
        }
    }

    public static void startService(Application app, String marketFile) {
        // getServiceClass chooses the class from the market name, and the application starts it as
        // a service.
        Class<?> cls = getServiceClass(marketFile);
        app.startService(new Intent(app, cls));
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public BillingListener getPaymentStore() {
        return paymentStore;
    }

    public void initPaymentStore(Activity activity) {
        // Samsung support is decided from the app's own package name.
        String androidPackageName = AppUtils.getPackageInfo((Context) activity).packageName;

        if (BillingMarkets.isSamsungMarket(androidPackageName)) {
            AppConfig conf = AppConfig.getInstance();

            String groupId = conf.getValue("samsung-group-id");
            boolean testMode = Boolean.parseBoolean(conf.getValueOrDefault("samsung-test-environment", "false"));

            // An earlier payment store is disposed before it is replaced.
            if (paymentStore != null) {
                paymentStore.dispose();
            }

            // The test-mode setting maps to 1 when it parses as true, for example true or TRUE,
            // and to 0 for anything else, including a missing value.
            paymentStore = new SamsungIapHelperWrapper(activity, testMode ? 1 : 0, groupId);

            // Calls canRestore on the static instance rather than directly on this object.
            getInstance().canRestore(true);

        } else {
            paymentStore = new NoOpBillingListener();
        }
    }

    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }

    public String getProductPrice(String productId) {
        // A linear scan by item id; an empty id, a missing or empty product list, or no match
        // gives an empty string.
        if (!TextUtils.isEmpty(productId) && products != null && products.size() > 0){
            for (ProductItem product : products) {
                if (product.getItemId().equals(productId)) {
                    return product.getPrice();
                }
            }
        }

        return "";
    }

    public void putReceipt(String productId, String receipt) {
        // A later receipt for the same product replaces the earlier one.
        receipts.put(productId, receipt);
    }

    public String getReceipt(String productId) {
        return receipts.get(productId);
    }


    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    @Override
    public void onConfigLoaded(AppConfig config) {
        // Removes itself first, so each registration made by onStartCommand is handled only once.
        config.removeListener(this);

        final String eventsUrl = config.getValue("events-url");
        final String appId = AppUtils.getPackageInfo((Context) ReaderApplication.getInstance()).packageName;
        // The event tracker is created only here, so failure tracking in onPurchaseResult depends
        // on the configuration having loaded.
        eventTracker = new EventTracker(eventsUrl, appId);

        ServerBillingService.checkSubscriptionInBackground(this);
    }
}

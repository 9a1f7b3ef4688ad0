/*
 * Connects the app to the Google Play in-app billing service and turns purchase results into local
 * broadcasts and stored transactions. Handling an intent first broadcasts a transactions update.
 * It then creates a fresh BillingHelper and binds to Play, and if the cache holds a pending
 * redeemable transaction it asks the helper to refresh purchases. When Play connects,
 * onServiceConnected records which purchase types are supported, hands the interface to the helper
 * and runs any task queued while unbound. Purchase and restore data are packed into JSON
 * data/signature pairs for VerifyPurchasesTask, and handleTransactionResult and notifyRedeem
 * update TransactionCache and broadcast through LocalBroadcastManager.
 */
package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.PurchaseDetailsListener;
import com.ralsavia.billing.BillingConstants;
import com.ralsavia.billing.BillingHelper;
import com.ralsavia.billing.BillingListener;
import com.ralsavia.billing.InjectionService;
import com.ralsavia.billing.model.PendingPurchase;
import com.ralsavia.billing.tasks.ConsumeTask;
import com.ralsavia.billing.tasks.PurchaseTask;
import com.ralsavia.billing.tasks.VerifyPurchasesTask;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.rcs.ProductPrice;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppStateListener;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ServiceConnection to the Play billing service, as the BillingListener the
 * helper reports purchases to, and as an AppConfig listener.
 */
public class BillingSPService extends IntentService implements ServiceConnection, BillingListener, AppStateListener {

    /**
     * Work queued by getPurchaseDetails while billingService is null; onServiceConnected runs it
     * after the helper has the connection, and the task clears itself. Only one task is held, so a
     * second call before connecting replaces the first.
     */
    private Runnable pendingTask;
    private BillingHelper billingHelper;

    /**
     * Play billing interface; null until onServiceConnected and null again after
     * onServiceDisconnected, which is what getPurchaseDetails checks to decide whether to queue
     * and rebind.
     */
    private IInAppBillingService billingService;

    /**
     * Set in onServiceConnected; both are reset to false before checking, so a RemoteException
     * leaves any type not yet confirmed as false.
     */
    private boolean supportsInApp = false;
    private boolean supportsSubscriptions = false;
    /**
     * Created lazily by onBind and reused for every client; the same object is passed to the
     * purchase, consume and verify tasks.
     */
    private BillingSPServiceBinder binder;

    /**
     * In-memory price cache keyed by the type string given to cacheValue; it lives only as long as
     * this service instance, so getPurchaseDetails skips Play only for keys loaded in this
     * instance.
     */
    private Map<String, String> extras = new HashMap<String, String>();
    private RalsaviaService listener;
    private Activity activity;
    /**
     * Read only in onServiceConnected, where true consumes the static test product; initBilling
     * sets it to false.
     */
    private boolean testMode = false;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Package-visible so BillingSPService_MembersInjector can assign it; every transaction read
     * and write in this class goes through it.
     */
    TransactionCache transactionCache;

    /**
     * IntentService uses the name for its worker thread; injection runs in the constructor, before
     * onCreate and before any client can bind.
     */
    public BillingSPService() {
        super("BillingSPService");
        InjectionService.inject(this);
    }

    /**
     * Clients bind before the service is started (the side menu's SsoLoginTask, the
     * paywall, coupons): their results need the broadcast manager and the helper from creation on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        billingHelper = new BillingHelper(getApplicationContext(), this, this);
    }

    /**
     * Clients reach this instance through the BillingSPServiceBinder that onBind returns.
     */
    public static void bindToService(final Context context, final ServiceConnection pConnection) {
        Intent intent = new Intent(context, BillingSPService.class);
        context.bindService(intent, pConnection, 1);
    }

    /**
     * Starting the service leads to onHandleIntent on the worker thread, which is where billing is
     * initialized and Play is bound.
     */
    public static void startBillingService(final Context context) {
        // Start IntentService here
        context.startService(new Intent(context, BillingSPService.class));
    }

    /**
     * Runs on the IntentService worker thread. sendTransactionsUpdated(true) tells receivers to
     * reread the cached transactions before any Play work starts, and reconcilePurchases uses the
     * helper that initBilling has just replaced.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final AppConfig config = AppConfig.getInstance();
        if (config.isReady()) {
            onConfigLoaded(config);
        } else {
            // When the config is not ready yet, this registers for it; onConfigLoaded only
            // unregisters again.
            config.addListener(this);
        }
        // Reassigns the manager set in onCreate; sendTransactionsUpdated on the next line needs it
        // to be non-null.
        localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        sendTransactionsUpdated(true);
        initBilling();
        reconcilePurchases();
    }

    /**
     * Only a redeemable product that is still pending triggers a refresh; with none, no request
     * goes to the helper.
     */
    private void reconcilePurchases() {
        if (hasRedeemableTransaction()) {
            refreshPurchases();
        }
    }

    /**
     * Scans a copy of the cached transactions and stops at the first match; an empty cache gives
     * false.
     */
    private boolean hasRedeemableTransaction() {
        for (PurchasedTransaction purchasedTransaction : transactionCache
                .getTransactions()) {
            if (purchasedTransaction.getProduct().isRedeemable()
                    && purchasedTransaction.isPending()) {
                return true;
            }
        }
        return false;
    }

    private void sendTransactionsUpdated(final boolean pResult) {
        final Intent intent = buildTransactionsUpdatedIntent(pResult);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Receivers of "BillingService.Purchase" get the result flag and the product type under
     * "BillingService.transactionProdType".
     */
    private void sendPurchaseBroadcast(final boolean pResult, final String pProductType,
                                       final PurchasedTransactionList transactions) {
        Logger.info(
                "BillingSPService - Sending broadcast \"transactionPurchase\" to notify purchase");

        final Intent intent = buildPurchaseIntent(pResult);
        intent.putExtra("BillingService.transactionProdType",
                pProductType);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Both broadcast intents use the same "BillingService.transactionResult" boolean key, so one
     * receiver can read either.
     */
    private Intent buildTransactionsUpdatedIntent(final boolean pResult) {
        final Intent intent = new Intent(
                "BillingService.transactionsUpdated");
        intent.putExtra("BillingService.transactionResult", pResult);
        return intent;
    }

    private Intent buildPurchaseIntent(final boolean pResult) {
        final Intent intent = new Intent("BillingService.Purchase");
        intent.putExtra("BillingService.transactionResult", pResult);
        return intent;
    }

    /**
     * The binder is built once, so all bound clients share one BillingSPServiceBinder wrapping
     * this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new BillingSPServiceBinder(this);
        }
        return binder;
    }

    /**
     * Stores the purchase in the helper keyed by its product id; onPurchaseResult later receives a
     * PendingPurchase and reads its product id, type and item id.
     */
    public void recordPurchase(String productId, String productType, String itemId) {
        PendingPurchase purchase = new PendingPurchase(productId, productType, itemId);
        billingHelper.addPendingPurchase(productId, purchase);
    }

    /**
     * Replaces the helper built in onCreate with a new instance and then binds to Play. testMode
     * is reset so onServiceConnected does not send the test consume.
     */
    private void initBilling() {
        testMode = false;
        billingHelper = new BillingHelper(
                this.getApplicationContext(), this, this);
        bindToMarketService();
    }

    /**
     * Binds to the Play billing service using an explicit intent built from the vending package's
     * bind action, and returns whether binding started. Failures, including SecurityException, are
     * only logged and leave billingService null, so queued work keeps waiting.
     */
    private boolean bindToMarketService() {
        boolean bindResult = false;
        try {
            // bind to the service
            final Intent serviceIntent = new Intent(
                    "com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            final Intent intent = AppUtils.toExplicitIntent(this, serviceIntent);
            bindResult = bindService(intent, this,
                    Context.BIND_AUTO_CREATE);
            if (!bindResult) {
                Log.e("Ralsavia",
                        "BillingSPService.bindToMarketBillingService - could not bind to service.");
            }
        } catch (final SecurityException e) {
            Log.e("Ralsavia",
                    "BillingSPService.bindToMarketBillingService - security exception: "
                            + e);
        } catch (final Exception e) {
            Log.e("Ralsavia",
                    "BillingSPService.bindToMarketBillingService - exception: "
                            + e);
        }
        return bindResult;
    }

    /**
     * Runs on the main thread once Play connects. The helper receives the interface before
     * pendingTask runs, because a queued queryPurchase goes through billingHelper.querySkuDetails.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder pService) {
        billingService = IInAppBillingService.Stub
                .asInterface(pService);
        if (testMode) {
            sendTestPurchase();
        }

        try {
            supportsSubscriptions = false;
            supportsInApp = false;

            // A type counts as supported only when its isBillingSupported code maps to RESULT_OK
            // through ResponseCode.fromCode; any other code leaves the flag false.
            if (BillingConstants.ResponseCode.fromCode(billingService
                    .isBillingSupported(3, getPackageName(),
                            "inapp")) == BillingConstants.ResponseCode.RESULT_OK) {
                supportsInApp = true;
            }
            if (BillingConstants.ResponseCode.fromCode(billingService
                    .isBillingSupported(3, getPackageName(),
                            "subs")) == BillingConstants.ResponseCode.RESULT_OK) {
                supportsSubscriptions = true;
            }
        } catch (final RemoteException e) {
            Log.w("Ralsavia",
                    "PPPlayBillingService.onServiceConnected - exception checking for billing supported: ",
                    e);
        }

        billingHelper.setService(billingService,
                getPackageName());

        // Runs the task queued by getPurchaseDetails; the task sets pendingTask to null itself, so
        // a later reconnection does not repeat it.
        if (pendingTask != null) {
            pendingTask.run();
        }
    }

    /**
     * Called when the Play connection is lost. Nulling billingService makes the next
     * getPurchaseDetails queue its query and rebind.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingHelper.clearService();
        billingService = null;
        Log.w("Ralsavia",
                "BillingSPService.onServiceDisconnected - billing service disconnected");
    }

    /**
     * unbindService throws IllegalArgumentException when this connection is not bound; catching it
     * lets this run whether or not a bind succeeded.
     */
    public void unbindFromMarketService() {
        try {
            // unbind from service
            unbindService(this);
        } catch (IllegalArgumentException ex) {
            // the service was not bound
        }
    }

    /**
     * Consumes the purchase token built from the package name and the static test product, so the
     * test item can be bought again.
     */
    private void sendTestPurchase() {
        try {
            billingService.consumePurchase(3,
                    getPackageName(), "inapp:" + getPackageName()
                            + ":android.test.purchased");
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, keeps only coupon transactions in the cache and broadcasts
     * "BillingService.transactionsReset"; in both cases the request then goes on to the helper.
     */
    public void resetTransactions(
            final boolean pSuccess, final PurchaseRequest pTask) {
        if (pSuccess) {
            clearTransactions();
            final Intent intent = new Intent(
                    "BillingService.transactionsReset");
            localBroadcastManager.sendBroadcast(intent);
        }
        forwardResult(pTask);
    }

    public void forwardResult(final PurchaseRequest pTask) {
        billingHelper.processRequest(pTask);
    }

    private void refreshPurchases() {
        billingHelper.refreshPurchases();
    }

    /**
     * Answers from the in-memory cache without contacting Play when a value is stored under the
     * purchase type. Otherwise it asks Play, first queuing the query and binding when
     * billingService is null. The callback may therefore run at once or later, on connection.
     */
    public void getPurchaseDetails(final String pPurchaseType,
                                   final String pSku, final PurchaseDetailsListener callback) {
        // Try to retrieve cached value
        final String cachedValue = getCachedValue(pPurchaseType);
        if (!TextUtils.isEmpty(cachedValue)) {
            callback.onDetailsLoaded(pPurchaseType, cachedValue);
        } else {
            if (billingService == null) {
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        queryPurchase(pPurchaseType, pSku, callback);
                        pendingTask = null;
                    }
                };
                bindToMarketService();
            } else {
                queryPurchase(pPurchaseType, pSku, callback);
            }
        }
    }

    /**
     * Wraps the caller's listener so a successful lookup is cached under the type the helper
     * reports before the caller is told; failures pass straight through and cache nothing.
     */
    private void queryPurchase(final String pPurchaseType,
                               final String pSku, final PurchaseDetailsListener callback) {
        billingHelper.querySkuDetails(pPurchaseType, pSku, new PurchaseDetailsListener() {

            @Override
            public void onDetailsLoaded(final String type, final String price) {
                cacheValue(type, price);
                callback.onDetailsLoaded(type, price);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Only request code 1408 with RESULT_OK is handled; a cancelled or other request is ignored. A
     * missing RESPONSE_CODE extra reads as 0.
     */
    public void onActivityResult(final int pRequestCode, final int pResultCode,
                                 final Intent pData) {
        if (pRequestCode == 1408 && pResultCode == Activity.RESULT_OK) {
            final int responseCode = pData.getIntExtra("RESPONSE_CODE", 0);
            final String purchaseData = pData.getStringExtra("INAPP_PURCHASE_DATA");
            final String dataSignature = pData.getStringExtra("INAPP_DATA_SIGNATURE");
            billingHelper.handlePurchaseResult(responseCode, purchaseData, dataSignature);
        }
    }

    /**
     * Overwrites any earlier value stored under the same key.
     */
    public void cacheValue(final String pKey, final String pValue) {
        extras.put(pKey, pValue);
    }

    public String getCachedValue(final String keyValue) {
        return extras.get(keyValue);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(RalsaviaService listener) {
        this.listener = listener;
    }

    /**
     * Also called by reportFailure on every failed transaction result.
     */
    public void disposeHelper() {
        billingHelper.dispose();
    }

    /**
     * Only unregisters and reads nothing from the config, so the direct call from onHandleIntent
     * when the config is ready has no other effect.
     */
    @Override
    public void onConfigLoaded(final AppConfig pConfig) {
        pConfig.removeListener(this);
    }

    /**
     * Handles one page of owned purchases. With a zero RESP_CODE and a non-empty data list, it
     * verifies that page and returns its continuation token. Otherwise it returns null, as it also
     * does when Play sends no token.
     */
    @Override
    public String processPurchasesBundle(final Bundle pResultBundle, final String pLastRestore) {
        String continuationToken = null;

        if (pResultBundle.getInt("RESP_CODE") == 0) {
            final ArrayList<String> purchaseDataList = pResultBundle
                    .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (purchaseDataList != null && purchaseDataList.size() > 0) {
                continuationToken = pResultBundle
                        .getString("INAPP_CONTINUATION_TOKEN");
                final ArrayList<String> signatureList = pResultBundle
                        .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                processPurchaseData(purchaseDataList, signatureList);
            }
        }
        return continuationToken;
    }

    /**
     * Runs PurchaseTask with whatever activity and listener were last set through setActivity and
     * setListener, plus the shared binder.
     */
    public void purchaseItem(final PurchaseRequest pTask) {
        new PurchaseTask(activity, listener, binder, pTask)
                .execute();
    }

    /**
     * Consumption runs in ConsumeTask, with the same activity, listener and binder as
     * purchaseItem.
     */
    public void consumePurchase(final String purchaseToken) {
        new ConsumeTask(activity, listener, binder,
                purchaseToken).execute();
    }

    /**
     * Pairs each purchase string with the signature at the same index into {data, signature}
     * objects. The whole array goes to one VerifyPurchasesTask with no product id or type. A pair
     * that fails to serialize is logged and skipped. The signature list must be at least as long
     * as the purchase list, or get(i) throws.
     */
    private void processPurchaseData(final ArrayList<String> pPurchases,
                                     final ArrayList<String> pSignature) {
        final JSONArray data = new JSONArray();
        for (int i = 0; i < pPurchases.size(); i++) {
            final JSONObject object = new JSONObject();
            try {
                object.put("data", pPurchases.get(i));
                object.put("signature", pSignature.get(i));
                data.put(object);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        new VerifyPurchasesTask(listener, binder, data,
                null, null).execute();
    }

    /**
     * Only RESULT_OK is acted on and other codes are dropped. It records analytics, then verifies
     * the single data/signature pair together with the purchase's product id and type.
     */
    @Override
    public void onPurchaseResult(final int pResponseCode, final String pPurchaseData,
                                 final String pDataSignature, final PendingPurchase pPurchase) {
        if (BillingConstants.ResponseCode.fromCode(pResponseCode) == BillingConstants.ResponseCode.RESULT_OK) {
            final JSONArray data = new JSONArray();
            final JSONObject object = new JSONObject();
            try {
                object.put("data", pPurchaseData);
                object.put("signature", pDataSignature);
                data.put(object);
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            final String productId = pPurchase.getProductId();
            final String productType = pPurchase.getProductType();
            trackPurchase(productId, pPurchase.getItemId(), productType);
            new VerifyPurchasesTask(listener, binder, data, productId,
                    productType).execute();
        }
    }

    @Override
    public void onError(String pError) {
    }

    /**
     * Looks up the price through getPurchaseDetails and sends a five-field analytics event. On
     * failure, the same event goes out with the product id and empty amount and currency.
     */
    private void trackPurchase(final String pProductId, final String pItemId,
                               final String pProductType) {
        final String productType = productType(pProductType);
        getPurchaseDetails(pProductId, pProductType,
                new PurchaseDetailsListener() {

                    @Override
                    public void onDetailsLoaded(final String type, final String price) {
                        final ProductPrice productPrice = ProductPrice
                                .parse(price);
                        // Example: a parsed price with integer part 4, decimal part 99 and
                        // currency EUR gives amount "4.99" and currency "EUR".
                        final String amount = String.format("%s.%s",
                                productPrice.getIntegerPart(), productPrice.getDecimalPart());
                        final String currency = productPrice.getCurrency();

                        AnalyticsManager.getInstance().trackFiveFieldEvent(type, pItemId,
                                productType, amount, currency);
                    }

                    @Override
                    public void onFailure() {
                        AnalyticsManager.getInstance().trackFiveFieldEvent(pProductId, pItemId,
                                productType, "", "");
                    }
                });
    }

    /**
     * "inapp" in any letter case maps to "single"; every other value, "subs" included, maps to
     * "subscription". A null type throws NullPointerException.
     */
    private String productType(final String pProductType) {
        return pProductType.equalsIgnoreCase("inapp") ? "single"
                : "subscription";
    }

    /**
     * Updates the cache and sends the generic transactions update, because no product id or type
     * is passed. It then separately broadcasts "BillingService.transactionsRedeem" with the list
     * and error.
     */
    public void notifyRedeem(final boolean pResult,
                             final PurchasedTransactionList pTransactions, final String pError) {
        handleTransactionResult(pResult, pTransactions, pError, null, null);
        sendRedeemBroadcast(pResult, pTransactions, pError);
    }

    private void sendRedeemBroadcast(boolean result, PurchasedTransactionList list, String error) {
        final Intent intent = new Intent(
                "BillingService.transactionsRedeem");
        intent.putExtra("BillingService.transactionResult", result);
        // Putting the list into the intent requires PurchasedTransactionList to be Parcelable or
        // Serializable.
        intent.putExtra("BillingService.transactionList", list);
        // the backend's reason of a refused coupon (unknown, expired, used), told to the user
        intent.putExtra("BillingService.transactionError", error);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Success stores the transactions; failure disposes the helper and reports to analytics. The
     * product type alone chooses the broadcast: non-null sends "BillingService.Purchase" and null
     * sends "BillingService.transactionsUpdated".
     */
    public void handleTransactionResult(final boolean pResult,
                                        final PurchasedTransactionList pTransactions, final String pError,
                                        final String pProductId, final String pProductType) {
        if (pResult) {
            saveTransactions(pTransactions);
        } else {
            reportFailure(pError, pProductId);
        }
        if (hasValue(pProductType)) {
            sendPurchaseBroadcast(pResult, pProductType, pTransactions);
        } else {
            sendTransactionsUpdated(pResult);
        }
    }

    private void saveTransactions(
            final PurchasedTransactionList pTransactions) {
        // pTransactions must be non-null on success, since getTransactions is called on it
        // directly.
        storeTransactions(pTransactions.getTransactions());
    }

    private boolean hasValue(final String pValue) {
        return pValue != null;
    }

    /**
     * Runs on any failed result. A null error becomes "Client exception", and the analytics pair
     * event is sent only when a product id is known.
     */
    private void reportFailure(final String pError, final String pProductId) {
        disposeHelper();
        Log.e("Ralsavia", "Transaction result fail");
        String errorString = (pError == null) ? "Client exception"
                : pError;
        if (pProductId != null) {
            AnalyticsManager.getInstance().trackPairEvent(pProductId, errorString);
        }
    }

    /**
     * Compares product codes across a copy of the cache and returns true at the first match; an
     * empty cache gives false.
     */
    public boolean hasTransactionWithCode(final int pCode) {
        for (final PurchasedTransaction transaction : transactionCache
                .getTransactions()) {
            if (transaction.getProduct().getCode() == pCode) {
                return true;
            }
        }
        return false;
    }

    private void storeTransactions(
            final List<PurchasedTransaction> pTransactions) {
        transactionCache.update(pTransactions);
    }

    /**
     * Keeps only the coupon-type transactions and persists that reduced set.
     */
    private void clearTransactions() {
        transactionCache.reloadCoupons();
    }

}

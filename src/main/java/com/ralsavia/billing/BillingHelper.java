package com.ralsavia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.model.PendingPurchase;
import com.ralsavia.billing.services.PurchaseRequest;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the store's billing service (API 3) for {@link BillingSPService}: starts a buy (request
 * code 1408), reads owned purchases page by page, queries SKU prices, and hands the answers to the
 * {@link BillingListener}.
 */
public class BillingHelper {
    private static final int API_VERSION = 3;
    private static final int REQUEST_CODE = 1408;

    private final BillingListener listener;
    private final BillingSPService service;
    /** One store per device: the purchases in flight outlive a helper the service makes anew when started again. */
    private static final Map<String, PendingPurchase> pendingPurchases = new HashMap<String, PendingPurchase>();
    private IInAppBillingService billing;
    private String packageName;
    private boolean refreshPending;

    public BillingHelper(Context context, BillingListener listener, BillingSPService service) {
        this.listener = listener;
        this.service = service;
    }

    public void setService(IInAppBillingService billing, String packageName) {
        this.billing = billing;
        this.packageName = packageName;
        if (refreshPending) {
            refreshPurchases();
        }
    }

    public void clearService() {
        billing = null;
    }

    /** Drops the purchases still waiting for the store's answer. */
    public void dispose() {
        pendingPurchases.clear();
    }

    /**
     * Keeps the purchase until the store answers and opens the store's buy screen over the
     * service's activity.
     */
    public void addPendingPurchase(String productId, PendingPurchase purchase) {
        pendingPurchases.put(productId, purchase);
        Activity activity = service.getActivity();
        if (billing == null || activity == null) {
            listener.onError("Billing service not available");
            return;
        }
        try {
            // the callers hand the store's item type ("inapp", "subs") as the purchase's item id
            Bundle answer = billing.getBuyIntent(API_VERSION, packageName, productId, purchase.getItemId(), productId);
            int code = answer.getInt("RESPONSE_CODE");
            PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
            if (code != 0 || buyIntent == null) {
                pendingPurchases.remove(productId);
                listener.onPurchaseResult(code, null, null, purchase);
                return;
            }
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            pendingPurchases.remove(productId);
            listener.onError(e.getMessage());
        }
    }

    /**
     * The store's answer to a buy: handed on with the pending purchase of its product.
     */
    public void handlePurchaseResult(int responseCode, String purchaseData, String dataSignature) {
        String productId = null;
        try {
            productId = purchaseData == null ? null : new JSONObject(purchaseData).optString("productId", null);
        } catch (JSONException e) {
            Logger.warn("BillingHelper - unreadable purchase data: " + e.getMessage());
        }
        PendingPurchase purchase = productId == null ? null : pendingPurchases.remove(productId);
        if (purchase == null) {
            listener.onError("No pending purchase for " + productId);
        } else {
            listener.onPurchaseResult(responseCode, purchaseData, dataSignature, purchase);
        }
    }

    /**
     * Reads the owned in-app items and subscriptions, following continuation tokens; runs once the
     * store is connected.
     */
    public void refreshPurchases() {
        if (billing == null) {
            refreshPending = true;
            return;
        }
        refreshPending = false;
        for (String type : new String[]{"inapp", "subs"}) {
            String token = null;
            try {
                do {
                    token = listener.processPurchasesBundle(billing.getPurchases(API_VERSION, packageName, type, token), token);
                } while (token != null);
            } catch (RemoteException e) {
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     * Restores: sends the store's owned purchases to the backend, then fetches the purchased
     * transactions, reporting progress to the request.
     */
    public void processRequest(PurchaseRequest request) {
        refreshPurchases();
        service.purchaseItem(request);
    }

    /**
     * Answers the product's price string, or onFailure.
     */
    public void querySkuDetails(String productId, String type, PurchaseDetailsListener callback) {
        try {
            Bundle skus = new Bundle();
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(productId);
            skus.putStringArrayList("ITEM_ID_LIST", ids);
            Bundle answer = billing.getSkuDetails(API_VERSION, packageName, type, skus);
            ArrayList<String> details = answer.getStringArrayList("DETAILS_LIST");
            if (answer.getInt("RESPONSE_CODE") == 0 && details != null && !details.isEmpty()) {
                callback.onDetailsLoaded(productId, new JSONObject(details.get(0)).getString("price"));
                return;
            }
        } catch (RemoteException | JSONException | NullPointerException e) {
            Logger.warn("BillingHelper - SKU details failed: " + e.getMessage());
        }
        callback.onFailure();
    }
}

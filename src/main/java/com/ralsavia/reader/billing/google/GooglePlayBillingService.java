/*
 * Binds the Play billing service when this service is created, and calls unbindBillingService
 * before the superclass teardown on destroy. In between, a purchase screen result that reports
 * success is parsed and passed to recordPurchase. It carries the product id, order id, purchase
 * token, the raw purchase data and its signature.
 */
package com.ralsavia.reader.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsavia.reader.billing.BillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing through Google Play: binds the Play billing service, and records each purchase the
 * Play purchase screen returns (INAPP_PURCHASE_DATA and its signature), which BillingService
 * then has verified by the backend.
 */
public class GooglePlayBillingService extends BillingService {

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        try {
            // A false return or a SecurityException is only logged; the service keeps running
            // without a Play connection.
            if (!bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                Log.w("Ralsavia", "GooglePlayBillingService - Play billing service not available");
            }
        } catch (SecurityException e) {
            Log.e("Ralsavia", "GooglePlayBillingService - bind refused", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success needs RESULT_OK, a non-null intent and RESPONSE_CODE 0. A missing RESPONSE_CODE
        // extra defaults to 0 and so counts as success.
        if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            return;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (purchaseData == null) {
            return;
        }
        try {
            JSONObject purchase = new JSONObject(purchaseData);
            // getString throws when productId is missing, so nothing is recorded. optString gives
            // "" for a missing orderId or purchaseToken, and the signature is passed on even when
            // null.
            recordPurchase(purchase.getString("productId"), purchase.optString("orderId"),
                    purchase.optString("purchaseToken"), purchaseData, signature);
        } catch (JSONException e) {
            Log.e("Ralsavia", "GooglePlayBillingService.onActivityResult - bad purchase data", e);
        }
    }

    @Override
    public void onDestroy() {
        unbindBillingService();
        super.onDestroy();
    }
}

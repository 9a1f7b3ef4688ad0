/*
 * Stand-in for the Play Store's billing service, bound with the action
 * com.android.vending.billing.InAppBillingService.BIND. It answers unpaid: billing is supported,
 * nothing is owned, a buy never completes (the user cancelled), nothing can be consumed, and SKU
 * details come from its own catalogue (the products the stub backend sells, each at its price); an
 * SKU it does not sell is left out.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers the billing calls in the app's own process through the binder that onBind returns, with
 * fixed replies: getBuyIntent always gives USER_CANCELED, getPurchases always gives empty lists
 * and consumePurchase always gives ITEM_NOT_OWNED, whereas the Google Play service returns a buy
 * intent, the user's owned items and consumes an owned purchase.
 */
public class InAppBillingService extends Service {
    private static final int OK = 0, USER_CANCELED = 1, DEVELOPER_ERROR = 5, ITEM_NOT_OWNED = 8;
    private static final String CURRENCY = "EUR";
    /** The store's catalogue: each SKU with its price in micros. */
    private static final Map<String, Long> CATALOGUE = new HashMap<String, Long>();

    static {
        CATALOGUE.put("issue_2024_01", 490000L);
        CATALOGUE.put("issue_2024_02", 990000L);
        CATALOGUE.put("issue_2024_03", 1490000L);
        CATALOGUE.put("sub_monthly", 3990000L);
        CATALOGUE.put("sub_yearly", 39990000L);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : DEVELOPER_ERROR;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            try {
                for (String sku : skus != null ? skus : new ArrayList<String>()) {
                    Long micros = CATALOGUE.get(sku);
                    if (micros != null) {
                        details.add(new JSONObject().put("productId", sku).put("type", type).put("title", sku)
                                .put("description", "").put("price", String.format("€%d.%02d", micros / 1000000, micros / 10000 % 100))
                                .put("price_amount_micros", micros).put("price_currency_code", CURRENCY).toString());
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle answer = response(OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return response(USER_CANCELED);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = response(OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return ITEM_NOT_OWNED;
        }
    };

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

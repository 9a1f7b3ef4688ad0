/*
 * Records a finished store purchase on a background thread. The payment's verify URL and payment
 * id are packed into a JSON token, URL-encoded and wrapped in tags. The token is then passed with
 * the product and item ids to BillingService.recordPurchase.
 */
package com.ralsavia.reader.samsung.billing;

import android.os.AsyncTask;

import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.samsung.model.Purchase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCompletedTask extends AsyncTask<Void, Void, Boolean> {

    private final Purchase purchase;

    public PurchaseCompletedTask(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String productId = getProductId();
        String purchaseId = purchase.getPaymentId();
        String itemId = purchase.getItemId();
        String verifyUrl = purchase.getVerifyUrl();

        JSONObject jsonPurchaseToken = new JSONObject();

        try {
            jsonPurchaseToken.put("verifyUrl", verifyUrl);
            jsonPurchaseToken.put("paymentId", purchaseId);

            // URLEncoder turns JSON punctuation into percent escapes, for example '{' into %7B and
            // '"' into %22, so the token carries no raw braces or quotes inside the tags.
            String encodedPurchaseToken = URLEncoder.encode(jsonPurchaseToken.toString(), "UTF-8");
            String purchaseToken = "<samsung>" + encodedPurchaseToken + "</samsung>";

            com.ralsavia.reader.util.log.Logger.info("PPSamsungIapPurchaseCompletedAsyncTask.execute() - registering transaction for productId: " +
                    productId + "; purchaseId: " + purchaseId + "; verifyUrl: " + verifyUrl + "; purchaseToken: " + purchaseToken);

            BillingService.getInstance().recordPurchase(productId, itemId, purchase.toString(), purchaseToken, null);

        } catch (JSONException | UnsupportedEncodingException e) {
            // A JSON or encoding failure is only logged, and nothing is recorded for this
            // purchase.
            com.ralsavia.reader.util.log.Logger.error("PPSamsungIapPurchaseCompletedAsyncTask.execute() - error registering transaction for productId " +
                    productId + ": " + e.getMessage());
        }

        // True is returned whether or not recording ran, and the task defines no onPostExecute
        // that reads it.
        return true;
    }

    private String getProductId() {
        return purchase.getProductId();
    }

}

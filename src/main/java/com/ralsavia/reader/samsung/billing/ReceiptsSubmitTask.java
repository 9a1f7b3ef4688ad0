/*
 * Sends restored store receipts to BillingService in one batch. doInBackground builds a JSON array
 * of product and transaction ids off the main thread, and onPostExecute then asks for the home
 * screen to refresh.
 */
package com.ralsavia.reader.samsung.billing;

import android.os.AsyncTask;

import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.samsung.model.Receipt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptsSubmitTask extends AsyncTask<Receipt, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Receipt... receipts) {
        return submitReceipts(receipts);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    /**
     * Each receipt adds one object, so two receipts give
     * [{"appStoreProductId":"a","appStoreTransactionId":"t1"},{...}], and a call with no receipts
     * registers "[]".
     */
    protected Boolean submitReceipts(Receipt... receipts) {
        try {
            JSONArray purchasedProducts = new JSONArray();

            for (Receipt receipt : receipts) {
                logReceipt(receipt);

                JSONObject productJSON = new JSONObject();
                String productId = receipt.getProductId();
                String transactionId = receipt.getTransactionId();

                productJSON.put("appStoreProductId", productId);
                productJSON.put("appStoreTransactionId", transactionId);

                purchasedProducts.put(productJSON);
            }

            String purchasedProductsString = purchasedProducts.toString();

            BillingService.getInstance().registerTransaction(
                    purchasedProductsString, null, null);

        } catch (JSONException e) {
            // A JSON error is printed and swallowed, so no transaction is registered but true is
            // still returned.
            e.printStackTrace();
        }

        return true;
    }

    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
        // Because submitReceipts always returns true, the refresh runs after every submission.
        if (result) {
            BillingService.getInstance().refreshHome();
        }
    }

    private void logReceipt(Receipt receipt) {
        com.ralsavia.reader.util.log.Logger.info("Receipt | Sku: " +
                receipt.getProductId() + " | Item Id: " + receipt.getItemId());
    }
}

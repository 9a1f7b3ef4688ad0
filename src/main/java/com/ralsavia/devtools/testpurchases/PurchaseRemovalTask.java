/*
 * Consumes every in-app purchase the billing service reports for this package, page by page on a
 * background thread, then toasts a count summary and finishes the activity. removeByType requests
 * pages until no continuation token comes back. processBundle checks each page and extracts the
 * next token. removeBatch consumes each purchase and updates the shared counters that buildSummary
 * reads in onPostExecute.
 */
package com.ralsavia.devtools.testpurchases;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseRemovalTask extends AsyncTask<Void, Void, Void> {

    private final IInAppBillingService billingService;
    private final Activity activity;
    private final String packageName;
    private int totalCount = 0;
    private int removedCount = 0;
    private int errorCount = 0;
    /**
     * Holds the status of the latest non-zero consumePurchase result. Failures thrown as
     * exceptions raise errorCount but leave this at -1.
     */
    private int lastErrorCode = -1;

    PurchaseRemovalTask(IInAppBillingService billingService, Activity activity) {
        this.billingService = billingService;
        this.activity = activity;
        this.packageName = activity.getPackageName();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return removeAll(params);
    }

    protected Void removeAll(Void... params) {
        removeByType("inapp");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);

        String message = buildSummary();

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    private String buildSummary() {
        // For example, 4 consumed out of 5 with one status 7 gives "4/5 test purchases ... deleted
        // successfully. Errors: 1, last error code: 7".
        String message = removedCount + "/" + totalCount + " test purchases (type: 16843169) deleted successfully. ";
        if (errorCount > 0) {
            message += "Errors: " + errorCount+", last error code: "+lastErrorCode;
        }
        return message;
    }

    private void removeByType(String type) {
        String nextToken = null;
        Bundle pageInfo;
        try {
            do {
                // A null token asks for the first page. A RemoteException stops paging, keeping
                // the counts from pages already processed.
                pageInfo = billingService.getPurchases(3, packageName, type, nextToken);

                nextToken = processBundle(pageInfo);

            } while(nextToken!=null);
        } catch (RemoteException e) {
            Log.w("MainAcitivy", "PPPlayPurchaseUpdateRequest.execute - exception requesting for owned items: ", e);
        }

    }

    private String processBundle(Bundle pageInfo) {
        int buggerCode = pageInfo.getInt("RESP_CODE");
        String nextToken = null;
        // Only a response code of 0 with a non-empty list yields a token, so an error page or an
        // empty page ends the loop.
        if (buggerCode==0) {
            ArrayList<String> idList = pageInfo.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

            if (idList != null && idList.size()>0) {
                nextToken = pageInfo.getString("INAPP_CONTINUATION_TOKEN");
                removeBatch(idList);
            }
        }
        return nextToken;
    }

    private void removeBatch(ArrayList<String> idList) {
        int batchSize = idList.size();
        totalCount += batchSize;
        for (int i = 0; i < batchSize; i++) {
            String purchaseData = idList.get(i);
            try {
                JSONObject jsonObj = new JSONObject(purchaseData);
                // Each entry is a JSON string whose "purchaseToken" identifies the purchase to
                // consume. Status 0 counts as removed.
                int status = billingService.consumePurchase(3, packageName, jsonObj.getString("purchaseToken"));
                if (status == 0) {
                    Log.d("TestPurchaseRemover", "Removed test purchase " + purchaseData);
                    removedCount++;
                } else {
                    Log.d("TestPurchaseRemover", "Impossible to burn purchase " + purchaseData);
                    errorCount++;
                    lastErrorCode = status;
                }

            } catch (RemoteException | JSONException e) {
                errorCount++;
                String message = "Is not possible to remove test purchase "+ purchaseData;
                Log.d("TestPurchaseRemover", message);
                e.printStackTrace();
            }
        }
    }
}

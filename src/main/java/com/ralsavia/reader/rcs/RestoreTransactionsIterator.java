/*
 * Walks a JSON array of restore transactions one index at a time. Each transaction is registered
 * with the server through ServerBillingService.recordPurchase, and successes are tallied into the
 * shared result array. The parallel tokens list supplies the signature for the same index. Each
 * asynchronous result decides whether the step completes or is executed again, and iteration stops
 * once the index reaches the array length.
 */
package com.ralsavia.reader.rcs;

import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.server.ServerBillingService;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.util.IterativeTask;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreTransactionsIterator extends IterativeTask<ResultCallback<Integer[]>, Integer[]> {

    private BillingService billing;
    private JSONArray transactions;
    private ArrayList<String> tokens;


    /**
     * tokens must hold at least as many entries as transactions, since iterate reads
     * tokens.get(index) for every index below transactions.length().
     */
    public RestoreTransactionsIterator(ResultCallback<Integer[]> callback, Integer[] result, BillingService billingService, JSONArray transactions, ArrayList<String> tokens) {
        super(null, callback, result);

        this.billing = billingService;
        this.transactions = transactions;
        this.tokens = tokens;
    }


    @Override
    public boolean shouldContinue(int index) {
        return index < transactions.length();
    }

    @Override
    public void iterate(int index, final IterativeTask<ResultCallback<Integer[]>, Integer[]>.Iteration step) {
        try {
            // The same array element is read twice: as a JSONObject to get productId, and as text
            // that is passed on as the purchase data.
            final JSONObject initialData = (JSONObject) transactions.get(index);
            final String purchaseData = transactions.getString(index);
            final String signature = tokens.get(index);

            final int retryCount = 3;


            ServerBillingService.recordPurchase(billing, initialData.getString("productId"), purchaseData, signature, new ResultCallback<ServerBillingService.RegistrationResult>() {

                @Override
                public void onResult(ServerBillingService.RegistrationResult result) {

                    Logger.log("RCSRestoreTransactionsIterator request result: " + result.toString());
                    switch (result) {
                        case SUCCESS:

                            // Only SUCCESS increments element 0 of the result array, the restored
                            // count.
                            getResult()[0] += 1;
                            step.complete();

                            break;
                        // A server-side error completes the step without counting it and without a
                        // retry.
                        case SENT_RETURNED_ERROR:
                            step.complete();
                            break;
                        case NOT_SENT:

                            // The step is executed again while getCompletedCount() is below
                            // retryCount (3). Otherwise the step completes and the transaction is
                            // not counted.
                            if (getCompletedCount() < retryCount) {
                                // retry
                                Logger.log("RCSRestoreTransactionsIterator " + String.format("Retrying... (number: %d)", getCompletedCount()));
                                execute(step);
                            } else {
                                // go ahead with the next one
                                Logger.log("RCSRestoreTransactionsIterator retrying max count reached. Go ahead with next");
                                step.complete();
                            }
                            break;
                        // Any other result neither completes nor retries the step.
                        default:
                            break;
                    }

                }

            });
        } catch (JSONException e) {
            // After a JSON error the stack trace is printed, and this method does not call
            // step.complete().
            e.printStackTrace();
        }


    }

}

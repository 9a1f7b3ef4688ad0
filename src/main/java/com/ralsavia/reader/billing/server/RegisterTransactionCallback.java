/*
 * Reports the outcome of a purchase registration to the user. It picks a success or failure title
 * and message and refreshes the subscription status. It then closes the register waiting dialog
 * and shows an OK dialog with the chosen texts.
 */
package com.ralsavia.reader.billing.server;

import android.content.Context;
import android.os.Bundle;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.fragment.dialog.DialogHelper;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.util.log.Logger;

public class RegisterTransactionCallback implements ResultCallback<ServerBillingService.RegistrationResult> {

    /**
     * Used to load the dialog strings and as the context for the status fetch.
     */
    Context context;

    public RegisterTransactionCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(ServerBillingService.RegistrationResult result) {
        Logger.log("AcmeRegisterTransactionCallback - Purchase registration result: " + result.toString());
        String title = null;
        String message = null;
        // Only SUCCESS gets the success texts. NOT_SENT, SENT_RETURNED_ERROR and any other value
        // all share the failure texts.
        switch (result) {
        case SUCCESS:
            title = context.getResources().getString(AppResources.StringResources.rcs_register_purchase_success_title);
            message = context.getResources().getString(AppResources.StringResources.rcs_register_purchase_success_message);
            break;
        case NOT_SENT:
            // intentionally fallthru
        case SENT_RETURNED_ERROR:
            // intentionally fallthru
        default:
            title = context.getResources().getString(AppResources.StringResources.rcs_register_purchase_fail_title);
            message = context.getResources().getString(AppResources.StringResources.rcs_register_purchase_fail_message);
            break;
        }

        Bundle vars = new Bundle();
        vars.putString("title", title);
        vars.putString("msg", message);

        // refresh the subscription status
        ServerBillingService.fetchSubscriptionStatus(context);

        // This tag matches the waiting dialog that ServerBillingService.registerPurchase shows.
        // The status fetch above is a network call on the calling thread, so the waiting dialog
        // stays up until it finishes.
        DialogHelper.dismissDialog("RCSBilling.waiting_dialog_register");
        DialogHelper.showDialog(DialogHelper.DialogType.SIMPLE_OK, "RCSRegisterTransactionCallback.dialog", vars);
    }
}

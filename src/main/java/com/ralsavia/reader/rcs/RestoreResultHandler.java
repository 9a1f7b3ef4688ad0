/*
 * Adds each batch's counts to static counters kept in ServerBillingService. When the final batch
 * arrives, it picks one of three result dialogs, clears the counters, refreshes subscription
 * status and swaps the waiting dialog for the result.
 */
package com.ralsavia.reader.rcs;

import android.content.Context;
import android.os.Bundle;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.billing.restore.RestoreTags;
import com.ralsavia.reader.billing.server.ServerBillingService;
import com.ralsavia.reader.fragment.dialog.DialogHelper;
import com.ralsavia.reader.model.ResultCallback;

/**
 * Callback for one batch of restore results: values[0] is how many were restored and values[1] how
 * many were attempted. Each batch is added to the running counters in ServerBillingService. Only the
 * handler whose expectedTag is the last entry of RestoreTags.tags shows the summary.
 */
public class RestoreResultHandler implements ResultCallback<Integer[]> {

    private Context context;
    private String expectedTag;


    public RestoreResultHandler(Context context, String expectedTag) {
        this.context = context;
        this.expectedTag = expectedTag;
    }


    @Override
    public void onResult(Integer[] values) {

        // The counters are static, so every handler in one restore run adds to the same totals.
        // For example, stored counters {2, 3} plus values {1, 2} become {3, 5}.
        int[] counters = ServerBillingService.getCounters();
        int restoredCount = counters[0] + values[0];
        int totalCount = counters[1] + values[1];
        ServerBillingService.setCounters(restoredCount, totalCount);

        // Handlers for earlier tags stop after accumulating; only the handler whose tag equals the
        // last entry goes on to show a dialog.
        String restoreFinishedTag = RestoreTags.tags[RestoreTags.tags.length - 1];

        if (expectedTag.equals(restoreFinishedTag)) {
            String title;
            String message;
            String dialogTag;

            // Examples: 3 restored of 5 attempted gives the fail dialog with both numbers, 5 of 5
            // gives the success dialog with the count, and 0 attempted gives the none dialog
            // without numbers.
            if (totalCount > 0) {
                if (restoredCount == totalCount) {
                    title = context.getResources().getString(AppResources.StringResources.rcs_restore_transaction_success_title);
                    message = context.getResources().getString(AppResources.StringResources.rcs_restore_transaction_success_message, restoredCount);
                } else {
                    title = context.getResources().getString(AppResources.StringResources.rcs_restore_transaction_fail_title);
                    message = context.getResources().getString(AppResources.StringResources.rcs_restore_transaction_fail_message, restoredCount, totalCount);
                }
                dialogTag = "rcs_restore_complete_dialog";

            } else {
                title = context.getResources().getString(AppResources.StringResources.rcs_restore_transaction_none_title);
                message = context.getResources().getString(AppResources.StringResources.rcs_restore_transaction_none_message);

                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("msg", message);

                dialogTag = "rcs_no_transaction_to_restore_dialog";

            }

            // The dialog receives its text under the keys title and msg.
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("msg", message);

            // The counters are reset here so that a later restore run starts from zero.
            ServerBillingService.resetCounters();
            ServerBillingService.fetchSubscriptionStatus(context);

            // The waiting dialog is dismissed by its tag first. The result dialog's tag depends on
            // which branch above was taken.
            DialogHelper.dismissDialog("RCSBilling.waiting_dialog_restore");
            DialogHelper.showDialog(DialogHelper.DialogType.SIMPLE_OK, dialogTag, bundle);

        }

    }

}

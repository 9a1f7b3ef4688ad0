package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingSPService;

/**
 * Hands an activity result, forwarded by the reader activity as "PPReaderActivity.Result.Intent",
 * to the billing service that started the purchase flow.
 */
class ResultReceiver extends BroadcastReceiver {
    private final BillingSPService billingService;

    ResultReceiver(BillingSPService billingService) {
        this.billingService = billingService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        billingService.onActivityResult(intent.getIntExtra("Activity.Result.reqcode", 0),
                intent.getIntExtra("Activity.Result.rescode", 0), intent);
    }
}

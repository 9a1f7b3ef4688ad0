package com.ralsavia.reader.billing.custom;

import android.content.Intent;

import com.ralsavia.reader.billing.BillingService;

/**
 * Billing for builds sold outside an app store: there is no store purchase screen, purchases go
 * through the publisher's paywall pages and the backend, so no activity result carries one.
 */
public class CustomBillingService extends BillingService {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

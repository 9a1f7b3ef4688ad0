package com.ralsavia.billing;

import android.content.Context;

import com.ralsavia.billing.adapter.BillingAdapter;

/**
 * Makes the {@link BillingManager}: the transactions table on the device.
 */
public class BillingManagerFactory {

    public static BillingManager create(Context context) {
        return BillingAdapter.getInstance(context);
    }
}

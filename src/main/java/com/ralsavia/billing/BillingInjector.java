package com.ralsavia.billing;

import com.ralsavia.billing.services.BillingSPService;

/**
 * Fills the injected fields of the billing service (see BillingComponentImpl).
 */
public interface BillingInjector {
    void inject(BillingSPService service);
}

package com.ralsavia.billing;

import com.ralsavia.billing.services.BillingSPService;

/**
 * Holds the billing injector the application sets at start, for the service to inject itself.
 */
public final class InjectionService {

    private static BillingInjector injector;

    public static void setInjector(BillingInjector billingInjector) {
        injector = billingInjector;
    }

    /**
     * Does nothing until an injector has been set.
     */
    public static void inject(BillingSPService service) {
        if (injector != null) {
            injector.inject(service);
        }
    }
}

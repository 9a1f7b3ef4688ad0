/*
 * Dagger members injector for BillingService. Each injectMembers call asks the provider for a
 * validator and assigns it to the service's validator field, so each service gets whatever
 * instance the provider hands out at that moment.
 */
package com.ralsavia.reader.billing;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills BillingService's purchase validator.
 */
public final class BillingServiceMembersInjector implements MembersInjector<BillingService> {
    private final Provider<PurchaseValidator> validatorProvider;

    public BillingServiceMembersInjector(Provider<PurchaseValidator> validatorProvider) {
        assert validatorProvider != null;
        this.validatorProvider = validatorProvider;
    }

    public static MembersInjector<BillingService> create(Provider<PurchaseValidator> validatorProvider) {
        return new BillingServiceMembersInjector(validatorProvider);
    }

    @Override
    public void injectMembers(BillingService instance) {
        // A null target fails here, before the provider is asked for anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.validator = validatorProvider.get();
    }
}

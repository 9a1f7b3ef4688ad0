/*
 * Builds the billing object graph and injects BillingSPService instances with it.
 * BillingComponentBuilder requires an AppModule. initialize then caches a BillingManager and a
 * TransactionCache made from the module and that manager, and builds a members injector over the
 * TransactionCache provider. Both providers are DoubleCheck-cached, so that provider yields one
 * TransactionCache per component.
 */
package com.ralsavia.paperlitsp.app.di;

import com.ralsavia.billing.BillingManager;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPService_MembersInjector;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.injection.AppModule;
import com.ralsavia.paperlitsp.injection.ProvideBillingFactory;
import com.ralsavia.paperlitsp.injection.ProvideBillingServiceFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillingComponentImpl implements BillingComponent {

    private Provider<BillingManager> billingManagerProvider;

    private Provider<TransactionCache> billingServiceFactoryProvider;

    private MembersInjector<BillingSPService> billingServiceInjector;

    private BillingComponentImpl(BillingComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static BillingComponentBuilder builder() {
        return new BillingComponentBuilder();
    }

    private void initialize(final BillingComponentBuilder builder) {
        this.billingManagerProvider = DoubleCheck.provider(ProvideBillingFactory.create(builder.appModule));
        // Must follow the previous line, which sets the BillingManager provider this factory
        // takes; swapping them would pass null.
        this.billingServiceFactoryProvider = DoubleCheck.provider(ProvideBillingServiceFactory.create(builder.appModule, this.billingManagerProvider));
        this.billingServiceInjector = BillingSPService_MembersInjector.create(billingServiceFactoryProvider);
    }

    @Override
    public void inject(BillingSPService service) {
        billingServiceInjector.injectMembers(service);
    }

    public static final class BillingComponentBuilder {

        private AppModule appModule;

        private BillingComponentBuilder() {}

        public BillingComponent build() {
            // Unlike the reader component's builder, nothing here supplies a default, so a missing
            // AppModule fails build with IllegalStateException.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new BillingComponentImpl(this);
        }

        public BillingComponentBuilder appModule(AppModule appModule) {
            // checkNotNull rejects null immediately with NullPointerException.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}

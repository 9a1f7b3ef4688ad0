/*
 * Dagger factory that builds a new IssueViewWrapper on each get() call from four providers: the
 * wrapped IssueActions, the app configuration, the transaction cache and the local broadcast
 * manager. The wrapper registers a purchase receiver in its constructor, so every get() adds one
 * more registration, and only that instance's detach removes it.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;

import javax.inject.Provider;

public final class IssueViewWrapperFactory implements dagger.internal.Factory<IssueViewWrapper> {
    private final Provider<IssueActions> viewProvider;

    private final Provider<AppConfiguration2> configProvider;

    private final Provider<TransactionCache> billingProvider;

    private final Provider<android.support.v4.content.LocalBroadcastManager> localBroadcastProvider;

    public IssueViewWrapperFactory(Provider<IssueActions> viewProvider,
                                   Provider<AppConfiguration2> configProvider,
                                   Provider<TransactionCache> billingProvider,
                                   Provider<android.support.v4.content.LocalBroadcastManager> localBroadcastProvider) {
        // The asserts check only when Java assertions are enabled; otherwise a null provider is
        // stored and fails once get() uses it.
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert billingProvider != null;
        this.billingProvider = billingProvider;
        assert localBroadcastProvider != null;
        this.localBroadcastProvider = localBroadcastProvider;
    }

    @Override
    public IssueViewWrapper get() {
        // The providers are queried again on each call, so whether wrappers share a view or
        // manager depends on what the providers return.
        return new IssueViewWrapper(
                viewProvider.get(),
                configProvider.get(),
                billingProvider.get(),
                localBroadcastProvider.get());
    }

    /**
     * Same as calling the constructor; the result is typed as dagger.internal.Factory<IssueViewWrapper>.
     */
    public static dagger.internal.Factory<IssueViewWrapper> create(Provider<IssueActions> viewProvider, Provider<AppConfiguration2> configProvider, Provider<TransactionCache> billingProvider, Provider<android.support.v4.content.LocalBroadcastManager> localBroadcastProvider) {
        return new IssueViewWrapperFactory(viewProvider, configProvider, billingProvider, localBroadcastProvider);
    }
}

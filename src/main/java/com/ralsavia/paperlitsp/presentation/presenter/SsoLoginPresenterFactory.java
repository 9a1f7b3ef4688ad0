/*
 * Dagger factory that builds a new SsoLoginPresenter on each get() call from five providers: the
 * context, the initial account list, the account service, and the background and main executors.
 * The providers are queried on every call, so each presenter receives whatever instance its
 * provider returns at that time. Two presenters share an account list or an executor only if the
 * provider hands out the same one.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import javax.inject.Provider;

public final class SsoLoginPresenterFactory implements dagger.internal.Factory<SsoLoginPresenter> {
    private final Provider<Context> contextProvider;

    /**
     * Supplies the presenter's starting account list; after successful restores the presenter
     * replaces its own reference and never writes back through this provider.
     */
    private final Provider<PurchaseResult> appAccountListProvider;

    private final Provider<RalsaviaService> accountSyncProvider;

    private final Provider<TaskExecutor> backgroundExecutorProvider;

    private final Provider<TaskRunner> mainExecutorProvider;

    public SsoLoginPresenterFactory(Provider<Context> contextProvider,
                                    Provider<PurchaseResult> appAccountListProvider,
                                    Provider<RalsaviaService> accountSyncProvider,
                                    Provider<TaskExecutor> backgroundExecutorProvider,
                                    Provider<TaskRunner> mainExecutorProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider is stored and
        // fails at the first get().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert appAccountListProvider != null;
        this.appAccountListProvider = appAccountListProvider;
        assert accountSyncProvider != null;
        this.accountSyncProvider = accountSyncProvider;
        assert backgroundExecutorProvider != null;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        assert mainExecutorProvider != null;
        this.mainExecutorProvider = mainExecutorProvider;
    }

    @Override
    public SsoLoginPresenter get() {
        // The argument order matches the presenter constructor: context, account list, account
        // service, background executor, main executor.
        return new SsoLoginPresenter(
                contextProvider.get(),
                appAccountListProvider.get(),
                accountSyncProvider.get(),
                backgroundExecutorProvider.get(),
                mainExecutorProvider.get());
    }

    /**
     * Same as calling the constructor; the result is typed as dagger.internal.Factory<SsoLoginPresenter>.
     */
    public static dagger.internal.Factory<SsoLoginPresenter> create(Provider<Context> contextProvider,
                                                    Provider<PurchaseResult> appAccountListProvider,
                                                    Provider<RalsaviaService> accountSyncProvider,
                                                    Provider<TaskExecutor> backgroundExecutorProvider,
                                                    Provider<TaskRunner> mainExecutorProvider) {
        return new SsoLoginPresenterFactory(contextProvider,
                appAccountListProvider,
                accountSyncProvider,
                backgroundExecutorProvider,
                mainExecutorProvider);
    }
}

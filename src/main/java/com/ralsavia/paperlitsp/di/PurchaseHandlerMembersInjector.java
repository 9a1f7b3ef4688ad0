/*
 * Fills the three package-visible fields of a PurchaseHandler, namely the purchase ApiClient, the
 * ShareListener and the TaskRunner, by taking one value from each provider. The handler's init
 * calls this through FragmentInjector before it binds the billing service.
 */
package com.ralsavia.paperlitsp.di;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PurchaseHandlerMembersInjector implements MembersInjector<PurchaseHandler> {
  private final Provider<ApiClient> purchaseManagerProvider;
  private final Provider<ShareListener> issueOpenerProvider;
  private final Provider<TaskRunner> uiDispatcherProvider;

  public PurchaseHandlerMembersInjector(
      Provider<ApiClient> purchaseManagerProvider,
      Provider<ShareListener> issueOpenerProvider,
      Provider<TaskRunner> uiDispatcherProvider) {
    // A null provider is caught here only when assertions are enabled. Otherwise it surfaces as a
    // NullPointerException inside injectMembers.
    assert purchaseManagerProvider != null;
    this.purchaseManagerProvider = purchaseManagerProvider;
    assert issueOpenerProvider != null;
    this.issueOpenerProvider = issueOpenerProvider;
    assert uiDispatcherProvider != null;
    this.uiDispatcherProvider = uiDispatcherProvider;
  }

  public static MembersInjector<PurchaseHandler> create(
      Provider<ApiClient> purchaseManagerProvider,
      Provider<ShareListener> issueOpenerProvider,
      Provider<TaskRunner> uiDispatcherProvider) {
    return new PurchaseHandlerMembersInjector(
        purchaseManagerProvider, issueOpenerProvider, uiDispatcherProvider);
  }

  @Override
  public void injectMembers(PurchaseHandler instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked again per call, so two handlers share these objects only if the
    // providers return shared instances.
    instance.purchaseManager = purchaseManagerProvider.get();
    instance.issueOpener = issueOpenerProvider.get();
    instance.uiDispatcher = uiDispatcherProvider.get();
  }
}

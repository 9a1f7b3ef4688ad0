/*
 * Builds a new RestorePurchasesPresenter on every get call, reading the broadcast manager and the
 * transaction cache from their providers at that moment. It follows Dagger's Factory form, with a
 * static create that only forwards to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.billing.services.TransactionCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestorePurchasesPresenterFactory implements Factory<RestorePurchasesPresenter> {
  /**
   * This provider supplies the LocalBroadcastManager that becomes the presenter's first
   * constructor argument.
   */
  private final Provider<LocalBroadcastManager> activityProvider;
  private final Provider<TransactionCache> billingManagerProvider;

  public RestorePurchasesPresenterFactory(
      Provider<LocalBroadcastManager> activityProvider,
      Provider<TransactionCache> billingManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider fails
    // later, at get.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public RestorePurchasesPresenter get() {
    // No instance is cached, so two presenters share dependencies only if the providers return the
    // same objects.
    return new RestorePurchasesPresenter(
        activityProvider.get(), billingManagerProvider.get());
  }

  public static Factory<RestorePurchasesPresenter> create(
      Provider<LocalBroadcastManager> activityProvider,
      Provider<TransactionCache> billingManagerProvider) {
    return new RestorePurchasesPresenterFactory(activityProvider, billingManagerProvider);
  }
}

/*
 * Dagger members injector that sets a SubscriptionFragment's presenter field to a
 * PurchasePresenter taken from its provider on each injectMembers call. create is the static
 * factory over the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SubscriptionFragmentMembersInjector implements MembersInjector<SubscriptionFragment> {
  private final Provider<PurchasePresenter> presenterProvider;

  public SubscriptionFragmentMembersInjector(Provider<PurchasePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SubscriptionFragment> create(
      Provider<PurchasePresenter> presenterProvider) {
    return new SubscriptionFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SubscriptionFragment instance) {
    // A null target throws NullPointerException with a message before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}

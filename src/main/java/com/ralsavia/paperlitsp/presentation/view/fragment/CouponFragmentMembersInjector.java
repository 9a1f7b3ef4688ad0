/*
 * Dagger members injector that, on each injectMembers call, stores one DetailPresenter from its
 * provider in CouponFragment's presenter field; create only wraps the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.presenter.DetailPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills CouponFragment's presenter.
 */
public final class CouponFragmentMembersInjector implements MembersInjector<CouponFragment> {
  private final Provider<DetailPresenter> presenterProvider;

  public CouponFragmentMembersInjector(Provider<DetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CouponFragment> create(Provider<DetailPresenter> presenterProvider) {
    return new CouponFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CouponFragment instance) {
    // A null target fails with NullPointerException before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}

/*
 * Gives a ReadingViewPresenter its CouponRedeemer by assigning a value taken from the provider to
 * the presenter's package-visible view field.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReadingViewMembersInjector implements MembersInjector<ReadingViewPresenter> {
  private final Provider<CouponRedeemer> viewProvider;

  public ReadingViewMembersInjector(Provider<CouponRedeemer> viewProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static MembersInjector<ReadingViewPresenter> create(Provider<CouponRedeemer> viewProvider) {
    return new ReadingViewMembersInjector(viewProvider);
  }

  @Override
  public void injectMembers(ReadingViewPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call to injectMembers asks the provider again, so injecting the same presenter twice
    // may replace its view with a different instance.
    instance.view = viewProvider.get();
  }
}

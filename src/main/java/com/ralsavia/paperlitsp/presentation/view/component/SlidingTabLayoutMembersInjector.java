/*
 * Dagger members injector that keeps a Provider of ProductListView and, on each injectMembers
 * call, stores one value from it in a SlidingTabLayout's templateHelper field; create only wraps
 * the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitsp.presentation.view.ProductListView;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills SlidingTabLayout's templateHelper.
 */
public final class SlidingTabLayoutMembersInjector implements MembersInjector<SlidingTabLayout> {
  private final Provider<ProductListView> templateHelperProvider;

  public SlidingTabLayoutMembersInjector(Provider<ProductListView> templateHelperProvider) {
    this.templateHelperProvider = templateHelperProvider;
  }

  public static MembersInjector<SlidingTabLayout> create(Provider<ProductListView> templateHelperProvider) {
    return new SlidingTabLayoutMembersInjector(templateHelperProvider);
  }

  @Override
  public void injectMembers(SlidingTabLayout instance) {
    // A null target fails with NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.templateHelper = templateHelperProvider.get();
  }
}

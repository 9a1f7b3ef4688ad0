/*
 * Dagger members injector that sets IssueFragmentPagerAdapter.presenter, calling its Provider once
 * per injectMembers call.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import dagger.MembersInjector;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import javax.inject.Provider;

public final class IssueFragmentPagerAdapterInjector implements MembersInjector<IssueFragmentPagerAdapter> {
  private final Provider<ProductListView> presenterProvider;

  public IssueFragmentPagerAdapterInjector(Provider<ProductListView> presenterProvider) {
    // The assert runs only when JVM assertions are enabled. Otherwise a null provider is stored
    // and fails on the first injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IssueFragmentPagerAdapter> create(
      Provider<ProductListView> presenterProvider) {  
    return new IssueFragmentPagerAdapterInjector(presenterProvider);
  }

  @Override
  public void injectMembers(IssueFragmentPagerAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null target is rejected before the provider is consulted.
    instance.presenter = presenterProvider.get();
  }
}

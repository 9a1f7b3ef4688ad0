/*
 * Dagger members injector that sets a BaseFragment2's reader field from a ShareListener provider.
 * The provider is asked for a value again on each injectMembers call, and create is a static
 * factory over the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment2> {
  private final Provider<ShareListener> readerProvider;

  public BaseFragmentMembersInjector(Provider<ShareListener> readerProvider) {
    assert readerProvider != null;
    this.readerProvider = readerProvider;
  }

  public static MembersInjector<BaseFragment2> create(Provider<ShareListener> readerProvider) {
    return new BaseFragmentMembersInjector(readerProvider);
  }

  @Override
  public void injectMembers(BaseFragment2 instance) {
    // A null target throws NullPointerException with a message before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.reader = readerProvider.get();
  }
}

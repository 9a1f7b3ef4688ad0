/*
 * Sets the package-private readerModel field of a BaseSelectionFragment to a ReaderConfig taken
 * from the given Provider, following Dagger's MembersInjector contract; the fragment only gets
 * this value if injectMembers is called on it.
 */
package com.ralsavia.reader.fragment;

import com.ralsavia.reader.model.ReaderConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseSelectionFragmentMembersInjector implements MembersInjector<BaseSelectionFragment> {
  private final Provider<ReaderConfig> modelProvider;

  public BaseSelectionFragmentMembersInjector(Provider<ReaderConfig> modelProvider) {
    // The assert only runs when assertions are enabled; otherwise a null provider shows up later
    // as a NullPointerException in injectMembers.
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  public static MembersInjector<BaseSelectionFragment> create(
      Provider<ReaderConfig> modelProvider) {
    return new BaseSelectionFragmentMembersInjector(modelProvider);
  }

  @Override
  public void injectMembers(BaseSelectionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on every injection, so the provider's scope decides whether fragments share one
    // ReaderConfig.
    instance.readerModel = modelProvider.get();
  }
}

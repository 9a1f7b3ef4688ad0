/*
 * Builds a NativeHomePresenter from a ReaderConfig provider and an AppConfiguration2 provider.
 * Both get and createPresenter construct a new presenter on every call, and the static create only
 * wraps the constructor.
 */
package com.ralsavia.paperlitsp.di;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.reader.model.ReaderConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NativeHomePresenterFactory implements Factory {
  private final Provider<ReaderConfig> modelProvider;
  private final Provider<AppConfiguration2> configurationProvider;

  @Override
  public Object get() {
    // No caching is done here: each call asks both providers again and returns a separate
    // presenter.
    return createPresenter();
  }

  public NativeHomePresenterFactory(
      Provider<ReaderConfig> modelProvider,
      Provider<AppConfiguration2> configurationProvider) {
    // These asserts run only with assertions enabled. Otherwise a null provider fails later,
    // inside createPresenter.
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  public NativeHomePresenter createPresenter() {
    return new NativeHomePresenter(
        modelProvider.get(), configurationProvider.get());
  }

  public static Factory<NativeHomePresenter> create(
      Provider<ReaderConfig> modelProvider,
      Provider<AppConfiguration2> configurationProvider) {
    return new NativeHomePresenterFactory(modelProvider, configurationProvider);
  }
}

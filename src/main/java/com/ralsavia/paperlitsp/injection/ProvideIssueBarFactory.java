/*
 * Dagger Factory for ItemsLoader built on UtilModule. Each get takes an ItemsLoaderImpl from the
 * injected provider and returns it unchanged through bindIssueCallback.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.interactor.ItemsLoader;
import com.ralsavia.paperlitsp.interactor.ItemsLoaderImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideIssueBarFactory implements Factory<ItemsLoader> {
  private final UtilModule module;
  /**
   * Consulted on every get; this factory caches nothing, so instance sharing is decided by the
   * provider.
   */
  private final Provider<ItemsLoaderImpl> provider;

  public ProvideIssueBarFactory(UtilModule module, Provider<ItemsLoaderImpl> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ItemsLoader get() {
    // A null implementation is rejected here with NullPointerException.
    return Preconditions.checkNotNull(
        module.bindIssueCallback(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ItemsLoader> create(
      UtilModule module, Provider<ItemsLoaderImpl> provider) {
    return new ProvideIssueBarFactory(module, provider);
  }
}

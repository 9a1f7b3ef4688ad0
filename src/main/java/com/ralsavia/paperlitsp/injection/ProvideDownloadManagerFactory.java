/*
 * Wraps a module method as a Dagger Factory, and a null from the module becomes a
 * NullPointerException in get.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.download.ShareChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for ShareChecker. Each get yields a new RalsaviaUriHandler from
 * provideDownloadManager.
 */
public final class ProvideDownloadManagerFactory implements Factory<ShareChecker> {
  private final AppModule module;

  public ProvideDownloadManagerFactory(AppModule module) {
    // The assert is skipped unless assertions are enabled, and then a null module fails only when
    // get dereferences it.
    assert module != null;
    this.module = module;
  }

  @Override
  public ShareChecker get() {
    return Preconditions.checkNotNull(
        module.provideDownloadManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShareChecker> create(AppModule module) {
    return new ProvideDownloadManagerFactory(module);
  }
}

/*
 * Adapts an ApiClient provider into a Dagger Factory for RalsaviaService. It keeps only the module
 * and that provider, and asks the provider anew on each get.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.api.RalsaviaService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for RalsaviaService. Each get asks the ApiClient provider and returns that client
 * through bindEventBus.
 */
public final class ProvideEventBusFactory implements Factory<RalsaviaService> {
  private final AppModule module;
  private final Provider<ApiClient> provider;

  public ProvideEventBusFactory(AppModule module, Provider<ApiClient> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public RalsaviaService get() {
    // No cast check or wrapping happens; a null client from the provider is caught here by
    // checkNotNull and reported as NullPointerException.
    return Preconditions.checkNotNull(
        module.bindEventBus(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RalsaviaService> create(AppModule module, Provider<ApiClient> provider) {
    return new ProvideEventBusFactory(module, provider);
  }
}

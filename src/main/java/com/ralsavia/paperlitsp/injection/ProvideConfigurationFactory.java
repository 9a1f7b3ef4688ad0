/*
 * Dagger Factory for AppConfiguration2; every get calls AppModule.provideConfiguration, which
 * builds a new configuration from the application and its configuration source.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideConfigurationFactory implements Factory<AppConfiguration2> {
  private final AppModule module;

  public ProvideConfigurationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppConfiguration2 get() {
    // A null configuration stops injection with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideConfiguration(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppConfiguration2> create(AppModule module) {
    return new ProvideConfigurationFactory(module);
  }
}

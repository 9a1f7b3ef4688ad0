/*
 * Dagger factory for ConfigurationView that keeps one AppModule and hands back provideAppConfig's
 * result on each get, without caching.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for ConfigurationView: each get calls AppModule.provideAppConfig.
 */
public final class ConfigurationViewFactory implements Factory<ConfigurationView> {
  private final AppModule module;

  public ConfigurationViewFactory(AppModule module) {
    // This runs only when Java assertions are enabled; otherwise a null module surfaces at the
    // first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ConfigurationView get() {
    return Preconditions.checkNotNull(
        module.provideAppConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfigurationView> create(AppModule module) {
    return new ConfigurationViewFactory(module);
  }
}

/*
 * Dagger factory for AnalyticsManager that holds one AppModule and, on every get, returns what
 * provideSettings gives. If that value is null, it throws NullPointerException with the shown
 * message.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.analytics.AnalyticsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for AnalyticsManager: each get calls AppModule.provideSettings.
 */
public final class AnalyticsFactory implements Factory<AnalyticsManager> {
  private final AppModule module;

  public AnalyticsFactory(AppModule module) {
    // This is checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public AnalyticsManager get() {
    return Preconditions.checkNotNull(
        module.provideSettings(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsManager> create(AppModule module) {
    return new AnalyticsFactory(module);
  }
}

/*
 * Dagger Factory for UrlPPBTBroadcastReceiver. Each get returns the new UrlTargetReceiver that
 * AppModule.provideReceiver builds, so two gets never share a receiver.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideReceiverFactory implements Factory<UrlPPBTBroadcastReceiver> {
  private final AppModule module;

  public ProvideReceiverFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public UrlPPBTBroadcastReceiver get() {
    // checkNotNull turns a null receiver into NullPointerException.
    return Preconditions.checkNotNull(
        module.provideReceiver(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UrlPPBTBroadcastReceiver> create(AppModule module) {
    return new ProvideReceiverFactory(module);
  }
}

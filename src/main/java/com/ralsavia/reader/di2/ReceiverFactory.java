/*
 * Wraps AppModule.provideReceiver as a Dagger Factory; each get() returns a new UrlTargetReceiver
 * typed as UrlPPBTBroadcastReceiver.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReceiverFactory implements Factory<UrlPPBTBroadcastReceiver> {
    private final AppModule module;

    public ReceiverFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public UrlPPBTBroadcastReceiver get() {
        return provideReceiver();
    }

    public UrlPPBTBroadcastReceiver provideReceiver() {
      // checkNotNull throws NullPointerException with this message if the module returns null, so
      // callers never get null.
      return Preconditions.checkNotNull(module.provideReceiver(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UrlPPBTBroadcastReceiver> create(AppModule module) {
        return new ReceiverFactory(module);
    }
  }

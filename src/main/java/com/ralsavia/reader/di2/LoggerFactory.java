/*
 * Wraps AppModule.provideLogger as a Dagger Factory; each get() returns a new DefaultKeyBuilder
 * typed as KeyBuilder.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.util.KeyBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Factory<KeyBuilder> {
    private final AppModule module;

    public LoggerFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public KeyBuilder get() {
        return provideLogger();
    }

    public KeyBuilder provideLogger() {
      // A null from the module throws NullPointerException with this message.
      return Preconditions.checkNotNull(module.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KeyBuilder> create(AppModule module) {
        return new LoggerFactory(module);
    }
  }

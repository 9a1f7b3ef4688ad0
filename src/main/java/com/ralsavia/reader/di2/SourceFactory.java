/*
 * Serves a ProcessListener through Dagger's Factory. It takes an UpdateChecker from sourceProvider
 * and passes it through AppModule.provideSource, which returns the same object typed as the
 * listener.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.UpdateChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SourceFactory implements Factory<ProcessListener> {
    private final AppModule module;
    private final Provider<UpdateChecker> sourceProvider;

    public SourceFactory(AppModule module, Provider<UpdateChecker> sourceProvider) {
        // These asserts only run when assertions are enabled.
        assert module != null;
        this.module = module;
        assert sourceProvider != null;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public ProcessListener get() {
        return provideSource();
    }

    public ProcessListener provideSource() {
      // sourceProvider is asked on every call; a null result throws NullPointerException with this
      // message.
      return Preconditions.checkNotNull(module.provideSource(sourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ProcessListener> create(AppModule module, Provider<UpdateChecker> sourceProvider) {
        return new SourceFactory(module, sourceProvider);
    }
  }

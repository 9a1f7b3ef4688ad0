/*
 * Wraps AppModule.provideFolioReader as a Dagger Factory, so each get() creates a separate
 * WorkerThread instead of reusing one.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.worker.WorkerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FolioReaderFactory implements Factory<WorkerThread> {
    private final AppModule module;

    public FolioReaderFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public WorkerThread get() {
        return provideFolioReader();
    }

    public WorkerThread provideFolioReader() {
      // A null from the module becomes a NullPointerException with this message.
      return Preconditions.checkNotNull(module.provideFolioReader(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<WorkerThread> create(AppModule module) {
        return new FolioReaderFactory(module);
    }
  }

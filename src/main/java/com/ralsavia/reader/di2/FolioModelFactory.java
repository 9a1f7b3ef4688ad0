/*
 * Wraps FolioModule.provideFolioModel as a Dagger Factory, so each get() returns a new
 * HtmlResourceFactory typed as FolioLoader.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.model.folio.FolioLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FolioModelFactory implements Factory<FolioLoader> {
    private final FolioModule module;

    public FolioModelFactory(FolioModule module) {
        // With assertions disabled, a null module is not caught here; it fails at the first get().
        assert module != null;
        this.module = module;
    }

    @Override
    public FolioLoader get() {
        return provideFolioModel();
    }

    public FolioLoader provideFolioModel() {
      return Preconditions.checkNotNull(module.provideFolioModel(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FolioLoader> create(FolioModule module) {
        return new FolioModelFactory(module);
    }
  }

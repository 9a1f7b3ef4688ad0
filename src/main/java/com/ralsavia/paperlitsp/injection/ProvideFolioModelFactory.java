/*
 * Dagger Factory for FolioLoader backed by FolioModule; each get yields the new FolioLookup that
 * provideFolioModel builds.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.model.folio.FolioLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideFolioModelFactory implements Factory<FolioLoader> {
  private final FolioModule module;

  public ProvideFolioModelFactory(FolioModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FolioLoader get() {
    // checkNotNull throws NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
        module.provideFolioModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FolioLoader> create(FolioModule module) {
    return new ProvideFolioModelFactory(module);
  }
}

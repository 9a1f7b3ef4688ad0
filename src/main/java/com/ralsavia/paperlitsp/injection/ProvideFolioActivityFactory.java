/*
 * Dagger Factory backed by FolioModule rather than AppModule. Each get calls
 * provideFolioActivityHelper, which builds a new FolioDownloadController typed as FolioNavigator.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.activity.folioreader.FolioNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideFolioActivityFactory implements Factory<FolioNavigator> {
  private final FolioModule module;

  public ProvideFolioActivityFactory(FolioModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FolioNavigator get() {
    // Null from the module is rejected with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideFolioActivityHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FolioNavigator> create(FolioModule module) {
    return new ProvideFolioActivityFactory(module);
  }
}

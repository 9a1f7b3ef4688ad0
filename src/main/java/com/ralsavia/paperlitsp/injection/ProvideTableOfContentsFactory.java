package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.fragment.ReaderPanel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the home's table of contents panel: a new one from provideTableOfContentsFragment on each get.
 */
public final class ProvideTableOfContentsFactory implements Factory<ReaderPanel> {
  private final UtilModule module;

  public ProvideTableOfContentsFactory(UtilModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ReaderPanel get() {
    return Preconditions.checkNotNull(
        module.provideTableOfContentsFragment(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReaderPanel> create(UtilModule module) {
    return new ProvideTableOfContentsFactory(module);
  }
}

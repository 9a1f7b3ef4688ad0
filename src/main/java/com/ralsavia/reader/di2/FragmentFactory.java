/*
 * Wraps AppModule.provideFragmentFactory as a Dagger Factory; each get() returns a new
 * TableOfContentsFragment typed as ReaderPanel.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.fragment.ReaderPanel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentFactory implements Factory<ReaderPanel> {
  private final AppModule module;

  public FragmentFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ReaderPanel get() {
    return provideFragmentFactory();
  }

  public ReaderPanel provideFragmentFactory() {
    // A null result throws NullPointerException with the message below rather than being returned.
    return Preconditions.checkNotNull(
      module.provideFragmentFactory(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReaderPanel> create(AppModule module) {
    return new FragmentFactory(module);
  }
}

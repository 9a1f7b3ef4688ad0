/*
 * Dagger Factory for KeyBuilder backed by UtilModule; each get calls provideFontManager, which
 * returns SPKeyBuilder.getInstance.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.util.KeyBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideUtilFactory implements Factory<KeyBuilder> {
  private final UtilModule module;

  public ProvideUtilFactory(UtilModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public KeyBuilder get() {
    // If that accessor returns null, checkNotNull throws NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideFontManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KeyBuilder> create(UtilModule module) {
    return new ProvideUtilFactory(module);
  }
}

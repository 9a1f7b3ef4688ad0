/*
 * Builds a ProcessListener on each get by fetching a PresenterHelper from its provider and passing
 * it to UtilModule.bindProcessListener.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.app.helper.PresenterHelper;
import com.ralsavia.reader.util.ProcessListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for ProcessListener: each get calls UtilModule.bindProcessListener with what the PresenterHelper provider gives.
 */
public final class UtilFactory implements Factory<ProcessListener> {
  private final UtilModule module;
  private final Provider<PresenterHelper> provider;

  /**
   * The asserts catch a null module or provider only when assertions are enabled.
   */
  public UtilFactory(UtilModule module, Provider<PresenterHelper> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ProcessListener get() {
    // The provider is asked on every get; a null from bindProcessListener throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.bindProcessListener(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProcessListener> create(UtilModule module, Provider<PresenterHelper> provider) {
    return new UtilFactory(module, provider);
  }
}

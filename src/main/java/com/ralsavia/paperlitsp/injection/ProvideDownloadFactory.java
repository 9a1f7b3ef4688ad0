/*
 * Dagger Factory that supplies a ShareListener by taking a ReaderNavigator from its provider and
 * returning it unchanged through AppModule.bindShareListener, so the listener and the navigator
 * are one object.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.navigation.ReaderNavigator;
import com.ralsavia.reader.download.ShareListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDownloadFactory implements Factory<ShareListener> {
  private final AppModule module;
  private final Provider<ReaderNavigator> provider;

  public ProvideDownloadFactory(AppModule module, Provider<ReaderNavigator> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ShareListener get() {
    // provider.get runs before the module call on every get, so a failing navigator provider makes
    // this factory fail too.
    return Preconditions.checkNotNull(
        module.bindShareListener(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShareListener> create(AppModule module, Provider<ReaderNavigator> provider) {
    return new ProvideDownloadFactory(module, provider);
  }
}

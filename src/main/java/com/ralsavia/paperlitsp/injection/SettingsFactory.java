/*
 * Builds a TokenStore on each get by fetching an AuthStore from its provider and passing it to
 * UtilModule.bindTokenStore.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.domain.interactor.AuthStore;
import com.ralsavia.paperlitsp.domain.interactor.TokenStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for TokenStore: each get calls UtilModule.bindTokenStore with what the AuthStore provider gives.
 */
public final class SettingsFactory implements Factory<TokenStore> {
  private final UtilModule module;
  private final Provider<AuthStore> provider;

  /**
   * The asserts catch a null module or provider only when assertions are enabled.
   */
  public SettingsFactory(UtilModule module, Provider<AuthStore> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public TokenStore get() {
    // A null from bindTokenStore throws NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(
        module.bindTokenStore(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TokenStore> create(UtilModule module, Provider<AuthStore> provider) {
    return new SettingsFactory(module, provider);
  }
}

/*
 * Dagger factory for PublicationService. Each get asks the IssuePresenter provider for a
 * presenter, passes it to UtilModule.bindAnalytics and returns that result. The module and the
 * provider are fixed at construction.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for PublicationService: each get calls UtilModule.bindAnalytics with what the IssuePresenter provider gives.
 */
public final class CoreFactory implements Factory<PublicationService> {
  private final UtilModule module;
  private final Provider<IssuePresenter> provider;

  public CoreFactory(UtilModule module, Provider<IssuePresenter> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public PublicationService get() {
    // provider.get() runs before bindAnalytics on every call, so the presenter passed in is
    // whatever the provider gives at that moment. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.bindAnalytics(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PublicationService> create(UtilModule module, Provider<IssuePresenter> provider) {
    return new CoreFactory(module, provider);
  }
}

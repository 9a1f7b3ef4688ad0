/*
 * Dagger Factory for IssuesLoader on UtilModule. Each get asks the IssuesLoaderImpl provider and
 * passes the result through bindTocPresenter, which returns it as is.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.interactor.IssuesLoader;
import com.ralsavia.paperlitsp.interactor.IssuesLoaderImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideIssueFactory implements Factory<IssuesLoader> {
  private final UtilModule module;
  /**
   * Read once per get with no caching, so whether callers share one IssuesLoaderImpl depends on
   * this provider.
   */
  private final Provider<IssuesLoaderImpl> provider;

  public ProvideIssueFactory(UtilModule module, Provider<IssuesLoaderImpl> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public IssuesLoader get() {
    return Preconditions.checkNotNull(
        module.bindTocPresenter(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssuesLoader> create(
      UtilModule module, Provider<IssuesLoaderImpl> provider) {
    return new ProvideIssueFactory(module, provider);
  }
}

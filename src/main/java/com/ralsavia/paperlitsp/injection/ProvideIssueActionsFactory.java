/*
 * Builds IssueActions on each get by fetching a ShareListener from its provider and passing it to
 * AppModule.bindIssueActions.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.reader.download.ShareListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for IssueActions: each get calls AppModule.bindIssueActions with what the ShareListener provider gives.
 */
public final class ProvideIssueActionsFactory implements Factory<IssueActions> {
  private final AppModule module;
  private final Provider<ShareListener> provider;

  /**
   * Both asserts reject null only when assertions are enabled; otherwise a null provider surfaces
   * as NullPointerException in get.
   */
  public ProvideIssueActionsFactory(AppModule module, Provider<ShareListener> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public IssueActions get() {
    // The provider is asked anew on every get, and a null from bindIssueActions throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.bindIssueActions(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueActions> create(AppModule module, Provider<ShareListener> provider) {
    return new ProvideIssueActionsFactory(module, provider);
  }
}

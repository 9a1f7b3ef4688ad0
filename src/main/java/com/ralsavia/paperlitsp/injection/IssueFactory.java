/*
 * Builds an IssueRepository on each get by asking the provider for an IssueModelLoader and handing
 * it to UtilModule.bindIssueModel.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.paperlitsp.model.IssueModelLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for IssueRepository: each get calls UtilModule.bindIssueModel with what the IssueModelLoader provider gives.
 */
public final class IssueFactory implements Factory<IssueRepository> {
  private final UtilModule module;
  private final Provider<IssueModelLoader> provider;

  /**
   * The asserts check for null only when assertions are enabled; otherwise a null module or
   * provider fails later, in get.
   */
  public IssueFactory(UtilModule module, Provider<IssueModelLoader> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public IssueRepository get() {
    // A null result from bindIssueModel throws NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(
        module.bindIssueModel(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueRepository> create(UtilModule module, Provider<IssueModelLoader> provider) {
    return new IssueFactory(module, provider);
  }
}

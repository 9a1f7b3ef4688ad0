/*
 * Assigns the four collaborators IssueAction needs: the issue list loader, the navigator, the
 * builder that turns issue info into models, and the transaction cache read when building them.
 * Each comes from its own Provider held since construction, and injectMembers assigns them in
 * declaration order so every field is set when it returns.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.interactor.IssueListLoaderImpl;
import com.ralsavia.paperlitsp.presentation.issue.IssueListBuilder;
import com.ralsavia.reader.download.ShareListener;

public final class IssueActionMembersInjector implements dagger.MembersInjector<IssueAction> {
  private final javax.inject.Provider<IssueListLoaderImpl> issueLoaderProvider;

  private final javax.inject.Provider<ShareListener> navigatorProvider;

  private final javax.inject.Provider<IssueListBuilder> issueMapperProvider;

  private final javax.inject.Provider<TransactionCache> billingServiceProvider;

  public IssueActionMembersInjector(javax.inject.Provider<IssueListLoaderImpl> issueLoaderProvider,
      javax.inject.Provider<ShareListener> navigatorProvider,
      javax.inject.Provider<IssueListBuilder> issueMapperProvider,
      javax.inject.Provider<TransactionCache> billingServiceProvider) {
    // Asserts guard against a null provider only when assertions are enabled; the four checks
    // mirror the four parameters.
    assert issueLoaderProvider != null;
    this.issueLoaderProvider = issueLoaderProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert issueMapperProvider != null;
    this.issueMapperProvider = issueMapperProvider;
    assert billingServiceProvider != null;
    this.billingServiceProvider = billingServiceProvider;
  }

  /**
   * Static factory taking the providers in the same order as the constructor.
   */
  public static dagger.MembersInjector<IssueAction> create(
      javax.inject.Provider<IssueListLoaderImpl> issueLoaderProvider,
      javax.inject.Provider<ShareListener> navigatorProvider,
      javax.inject.Provider<IssueListBuilder> issueMapperProvider,
      javax.inject.Provider<TransactionCache> billingServiceProvider) {
    return new IssueActionMembersInjector(
        issueLoaderProvider, navigatorProvider, issueMapperProvider, billingServiceProvider);
  }

  @Override
  public void injectMembers(IssueAction instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The transaction cache is fetched once per injection, while its transactions are read later,
    // each time an issue list is built.
    instance.issueLoader = issueLoaderProvider.get();
    instance.navigator = navigatorProvider.get();
    instance.issueMapper = issueMapperProvider.get();
    instance.billingService = billingServiceProvider.get();
  }
}

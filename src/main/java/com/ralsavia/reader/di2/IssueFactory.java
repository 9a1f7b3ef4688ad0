/*
 * Serves an IssueRepository through Dagger's Factory. It takes an IssueDetails from issueProvider
 * and passes it through AppModule.provideIssue, which returns the same object typed as the
 * repository.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.model.issue.IssueDetails;
import com.ralsavia.reader.model.issue.IssueRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IssueFactory implements Factory<IssueRepository> {
    private final AppModule module;
    private final Provider<IssueDetails> issueProvider;

    public IssueFactory(AppModule module, Provider<IssueDetails> issueProvider) {
        // These asserts only run when assertions are enabled.
        assert module != null;
        this.module = module;
        assert issueProvider != null;
        this.issueProvider = issueProvider;
    }

    @Override
    public IssueRepository get() {
        return provideIssue();
    }

    public IssueRepository provideIssue() {
      // issueProvider is asked again on each call; a null result throws NullPointerException with
      // this message.
      return Preconditions.checkNotNull(module.provideIssue(issueProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IssueRepository> create(AppModule module, Provider<IssueDetails> issueProvider) {
        return new IssueFactory(module, issueProvider);
    }
  }

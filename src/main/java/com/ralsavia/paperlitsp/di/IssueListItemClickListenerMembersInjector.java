/*
 * Fills the ShareListener and the TocSelection of an IssueListItemClickListener by assigning a
 * value from each provider to the matching package-visible field.
 */
package com.ralsavia.paperlitsp.di;

import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.toc.selection.TocSelection;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IssueListItemClickListenerMembersInjector implements MembersInjector<IssueListItemClickListener> {
  private final Provider<ShareListener> issueOpenerProvider;
  private final Provider<TocSelection> issueListProvider;

  public IssueListItemClickListenerMembersInjector(
      Provider<ShareListener> issueOpenerProvider,
      Provider<TocSelection> issueListProvider) {
    // With assertions disabled, a null provider is not caught here. It fails later with a
    // NullPointerException when injectMembers calls get.
    assert issueOpenerProvider != null;
    this.issueOpenerProvider = issueOpenerProvider;
    assert issueListProvider != null;
    this.issueListProvider = issueListProvider;
  }

  public static MembersInjector<IssueListItemClickListener> create(
      Provider<ShareListener> issueOpenerProvider,
      Provider<TocSelection> issueListProvider) {
    return new IssueListItemClickListenerMembersInjector(issueOpenerProvider, issueListProvider);
  }

  @Override
  public void injectMembers(IssueListItemClickListener instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are assigned before the listener's constructor returns, and onItemClick uses
    // them without null checks.
    instance.issueOpener = issueOpenerProvider.get();
    instance.issueList = issueListProvider.get();
  }
}

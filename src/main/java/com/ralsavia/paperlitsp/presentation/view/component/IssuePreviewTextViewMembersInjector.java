/*
 * Dagger members injector that sets IssuePreviewTextView's issueOpener field from a ShareListener
 * provider when injectMembers is called on a view that already exists.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills IssuePreviewTextView's issueOpener.
 */
public final class IssuePreviewTextViewMembersInjector implements MembersInjector<IssuePreviewTextView> {
  private final Provider<ShareListener> issueOpenerProvider;

  public IssuePreviewTextViewMembersInjector(Provider<ShareListener> issueOpenerProvider) {
    this.issueOpenerProvider = issueOpenerProvider;
  }

  public static MembersInjector<IssuePreviewTextView> create(Provider<ShareListener> issueOpenerProvider) {
    return new IssuePreviewTextViewMembersInjector(issueOpenerProvider);
  }

  @Override
  public void injectMembers(IssuePreviewTextView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per injection, and the result replaces whatever issueOpener held; a
    // null view throws above before the provider is asked.
    instance.issueOpener = issueOpenerProvider.get();
  }
}

/*
 * Dagger members injector for ArchiveIssueSelectionFragmentTablet. It holds five providers, and on
 * each injectMembers call it pulls one value from each and writes it to the matching
 * package-visible field of the fragment. create is a static factory that forwards to the
 * constructor in the same argument order.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueViewWrapper;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Mapping: readerProvider to shareListener, configProvider to configuration, adapterProvider to
 * issueConverter, viewProvider to productListView.
 */
public final class IssuesFragmentMembersInjector implements MembersInjector<ArchiveIssueSelectionFragmentTablet> {
  /**
   * Feeds the fragment's presenter field; it is the one provider that the class comment's mapping
   * does not list.
   */
  private final Provider<IssueViewWrapper> presenterProvider;

  private final Provider<ShareListener> readerProvider;

  private final Provider<ConfigurationView> configProvider;

  private final Provider<IssueConverter> adapterProvider;

  private final Provider<ProductListView> viewProvider;

  public IssuesFragmentMembersInjector(
      Provider<IssueViewWrapper> presenterProvider,
      Provider<ShareListener> readerProvider,
      Provider<ConfigurationView> configProvider,
      Provider<IssueConverter> adapterProvider,
      Provider<ProductListView> viewProvider) {
    // These asserts run only with assertions enabled. Otherwise a null provider is stored and only
    // fails with NullPointerException when injectMembers calls get() on it.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert readerProvider != null;
    this.readerProvider = readerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static MembersInjector<ArchiveIssueSelectionFragmentTablet> create(
      Provider<IssueViewWrapper> presenterProvider,
      Provider<ShareListener> readerProvider,
      Provider<ConfigurationView> configProvider,
      Provider<IssueConverter> adapterProvider,
      Provider<ProductListView> viewProvider) {
    return new IssuesFragmentMembersInjector(
        presenterProvider, readerProvider, configProvider, adapterProvider, viewProvider);
  }

  @Override
  public void injectMembers(ArchiveIssueSelectionFragmentTablet instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in constructor order, each from its own get() call. Whether two injected
    // fragments share an instance therefore depends on each provider's scope.
    instance.presenter = presenterProvider.get();
    instance.shareListener = readerProvider.get();
    instance.configuration = configProvider.get();
    instance.issueConverter = adapterProvider.get();
    instance.productListView = viewProvider.get();
  }
}

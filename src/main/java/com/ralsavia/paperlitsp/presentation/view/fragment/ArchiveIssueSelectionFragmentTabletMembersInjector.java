package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueViewWrapper;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the five fields ArchiveIssueSelectionFragmentTablet hands to its ArchiveViewFactoryImpl.
 */
public final class ArchiveIssueSelectionFragmentTabletMembersInjector
    implements MembersInjector<ArchiveIssueSelectionFragmentTablet> {
  private final Provider<ConfigurationView> configurationProvider;
  private final Provider<IssueConverter> issueConverterProvider;
  private final Provider<IssueViewWrapper> presenterProvider;
  private final Provider<ProductListView> productListViewProvider;
  private final Provider<ShareListener> shareListenerProvider;

  public ArchiveIssueSelectionFragmentTabletMembersInjector(Provider<ConfigurationView> configurationProvider,
      Provider<IssueConverter> issueConverterProvider, Provider<IssueViewWrapper> presenterProvider,
      Provider<ProductListView> productListViewProvider, Provider<ShareListener> shareListenerProvider) {
    this.configurationProvider = configurationProvider;
    this.issueConverterProvider = issueConverterProvider;
    this.presenterProvider = presenterProvider;
    this.productListViewProvider = productListViewProvider;
    this.shareListenerProvider = shareListenerProvider;
  }

  public static MembersInjector<ArchiveIssueSelectionFragmentTablet> create(
      Provider<ConfigurationView> configurationProvider, Provider<IssueConverter> issueConverterProvider,
      Provider<IssueViewWrapper> presenterProvider, Provider<ProductListView> productListViewProvider,
      Provider<ShareListener> shareListenerProvider) {
    return new ArchiveIssueSelectionFragmentTabletMembersInjector(configurationProvider, issueConverterProvider,
        presenterProvider, productListViewProvider, shareListenerProvider);
  }

  @Override
  public void injectMembers(ArchiveIssueSelectionFragmentTablet instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.configuration = configurationProvider.get();
    instance.issueConverter = issueConverterProvider.get();
    instance.presenter = presenterProvider.get();
    instance.productListView = productListViewProvider.get();
    instance.shareListener = shareListenerProvider.get();
  }
}

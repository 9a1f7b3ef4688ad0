/*
 * Dagger members injector holding one Provider for each of BookmarkFragment's package-private
 * dependency fields. Each injectMembers call takes one value from every provider and assigns it to
 * the matching field. Instances come only from the public constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueViewWrapper;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the six fields BookmarkFragment hands to its BookmarkArchiveFactory.
 */
public final class BookmarkFragmentMembersInjector implements MembersInjector<BookmarkFragment> {
  private final Provider<ConfigurationView> configurationProvider;
  private final Provider<IssuePresenter> issuePresenterProvider;
  private final Provider<IssueConverter> issueConverterProvider;
  private final Provider<ProductListView> productListViewProvider;
  private final Provider<ShareListener> shareListenerProvider;
  private final Provider<IssueViewWrapper> issueActionsProvider;

  /**
   * Parameters follow the order of the fields they fill.
   */
  public BookmarkFragmentMembersInjector(Provider<ConfigurationView> configurationProvider,
      Provider<IssuePresenter> issuePresenterProvider, Provider<IssueConverter> issueConverterProvider,
      Provider<ProductListView> productListViewProvider, Provider<ShareListener> shareListenerProvider,
      Provider<IssueViewWrapper> issueActionsProvider) {
    this.configurationProvider = configurationProvider;
    this.issuePresenterProvider = issuePresenterProvider;
    this.issueConverterProvider = issueConverterProvider;
    this.productListViewProvider = productListViewProvider;
    this.shareListenerProvider = shareListenerProvider;
    this.issueActionsProvider = issueActionsProvider;
  }

  @Override
  public void injectMembers(BookmarkFragment instance) {
    // A null target fails before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order, with one get() per provider per call; if a provider throws,
    // earlier fields stay set and later ones keep their old values.
    instance.configuration = configurationProvider.get();
    instance.issuePresenter = issuePresenterProvider.get();
    instance.issueConverter = issueConverterProvider.get();
    instance.productListView = productListViewProvider.get();
    instance.shareListener = shareListenerProvider.get();
    instance.issueActions = issueActionsProvider.get();
  }
}

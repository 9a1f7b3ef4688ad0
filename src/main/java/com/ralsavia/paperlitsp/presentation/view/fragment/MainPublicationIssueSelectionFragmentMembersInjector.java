/*
 * Holds seven providers and copies one value from each into MainPublicationIssueSelectionFragment
 * when injectMembers runs. The constructor and create only store the providers. Each injection
 * then calls every get once, in declaration order, and writes the result into a package-visible
 * field. Each provider type occurs once, so a misplaced constructor argument will not compile. If
 * a get throws, the fields before it are already written and the ones after it are not.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenter.IssueGridPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of MainPublicationIssueSelectionFragment, in the order of create's providers.
 */
public final class MainPublicationIssueSelectionFragmentMembersInjector implements MembersInjector<MainPublicationIssueSelectionFragment> {
  private final Provider<ConfigurationView> styleManagerProvider;
  private final Provider<AppConfiguration2> appConfigurationProvider;
  private final Provider<IssueGridPresenter> issuePresenterProvider;
  /**
   * Both this field and the fragment's field are named layoutProvider. The fragment's one is of
   * the ProductListView type that IssueScrollListener takes to test isStandardHeaderTemplate.
   */
  private final Provider<ProductListView> layoutProvider;
  private final Provider<ShareListener> downloadManagerProvider;
  private final Provider<TransactionCache> billingServiceProvider;
  /**
   * Typed RalsaviaService although named after downloads; the name stands as it is, and only the
   * type decides what gets injected.
   */
  private final Provider<RalsaviaService> downloadTrackerProvider;

  public MainPublicationIssueSelectionFragmentMembersInjector(Provider<ConfigurationView> styleManagerProvider,
      Provider<AppConfiguration2> appConfigurationProvider, Provider<IssueGridPresenter> issuePresenterProvider,
      Provider<ProductListView> layoutProvider, Provider<ShareListener> downloadManagerProvider,
      Provider<TransactionCache> billingServiceProvider, Provider<RalsaviaService> downloadTrackerProvider) {
    this.styleManagerProvider = styleManagerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.issuePresenterProvider = issuePresenterProvider;
    this.layoutProvider = layoutProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  /**
   * Static factory mirroring the constructor. It returns a new injector on every call and caches
   * nothing.
   */
  public static MembersInjector<MainPublicationIssueSelectionFragment> create(Provider<ConfigurationView> styleManagerProvider,
      Provider<AppConfiguration2> appConfigurationProvider, Provider<IssueGridPresenter> issuePresenterProvider,
      Provider<ProductListView> layoutProvider, Provider<ShareListener> downloadManagerProvider,
      Provider<TransactionCache> billingServiceProvider, Provider<RalsaviaService> downloadTrackerProvider) {
    return new MainPublicationIssueSelectionFragmentMembersInjector(styleManagerProvider, appConfigurationProvider,
        issuePresenterProvider, layoutProvider, downloadManagerProvider, billingServiceProvider, downloadTrackerProvider);
  }

  @Override
  public void injectMembers(MainPublicationIssueSelectionFragment instance) {
    // Throws before any provider is called, so a null target costs no dependency lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.styleManager = styleManagerProvider.get();
    instance.appConfiguration = appConfigurationProvider.get();
    instance.issuePresenter = issuePresenterProvider.get();
    // The right-hand layoutProvider is this injector's Provider field; the left-hand one is the
    // fragment's instance, obtained through get().
    instance.layoutProvider = layoutProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
    instance.billingService = billingServiceProvider.get();
    instance.downloadTracker = downloadTrackerProvider.get();
  }
}

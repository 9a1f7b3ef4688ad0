/*
 * Keeps eight providers and, when injectMembers runs, takes one value from each and writes it into
 * the matching field of an IssueDetailsFragment. The constructor and create only store the
 * providers, so no dependency is resolved before injection. Every injection calls each provider
 * again, exactly once. Whether two injections share an object depends on the provider, not on this
 * class. The pairing of provider and field follows constructor position. All eight provider types
 * differ, so the compiler rejects a swapped argument.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.ReaderPanel;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the collaborators of IssueDetailsFragment; issueActions is the reader navigator, tableOfContentsLauncher a new TOC dialog.
 */
public final class IssueDetailsFragmentMembersInjector implements MembersInjector<IssueDetailsFragment> {
  /**
   * Provider names and the fragment's field names do not always match their types; go by the
   * assignments in injectMembers to see which type ends up in which field.
   */
  private final Provider<PublicationService> productAccessProvider;
  private final Provider<ProductListView> layoutHelperProvider;
  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;
  private final Provider<ConfigurationView> themeManagerProvider;
  private final Provider<TransactionCache> billingManagerProvider;
  private final Provider<AppConfiguration2> featureConfigProvider;
  private final Provider<ShareListener> issueActionsProvider;
  private final Provider<ReaderPanel> tableOfContentsLauncherProvider;

  public IssueDetailsFragmentMembersInjector(Provider<PublicationService> productAccessProvider,
      Provider<ProductListView> layoutHelperProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<ConfigurationView> themeManagerProvider, Provider<TransactionCache> billingManagerProvider,
      Provider<AppConfiguration2> featureConfigProvider, Provider<ShareListener> issueActionsProvider,
      Provider<ReaderPanel> tableOfContentsLauncherProvider) {
    this.productAccessProvider = productAccessProvider;
    this.layoutHelperProvider = layoutHelperProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.featureConfigProvider = featureConfigProvider;
    this.issueActionsProvider = issueActionsProvider;
    this.tableOfContentsLauncherProvider = tableOfContentsLauncherProvider;
  }

  /**
   * Static factory with the same parameters as the constructor. It adds nothing and returns a
   * fresh injector on every call.
   */
  public static MembersInjector<IssueDetailsFragment> create(Provider<PublicationService> productAccessProvider,
      Provider<ProductListView> layoutHelperProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<ConfigurationView> themeManagerProvider, Provider<TransactionCache> billingManagerProvider,
      Provider<AppConfiguration2> featureConfigProvider, Provider<ShareListener> issueActionsProvider,
      Provider<ReaderPanel> tableOfContentsLauncherProvider) {
    return new IssueDetailsFragmentMembersInjector(productAccessProvider, layoutHelperProvider,
        localBroadcastManagerProvider, themeManagerProvider, billingManagerProvider, featureConfigProvider,
        issueActionsProvider, tableOfContentsLauncherProvider);
  }

  @Override
  public void injectMembers(IssueDetailsFragment instance) {
    // Rejects a null target before any provider runs, so no dependency is built for an instance
    // that cannot hold it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fragment's fields are assigned directly, so they must stay visible to this package for
    // the class to compile. No returned value is checked, so a provider that yields null leaves
    // that field null.
    instance.productAccess = productAccessProvider.get();
    instance.layoutHelper = layoutHelperProvider.get();
    instance.localBroadcastManager = localBroadcastManagerProvider.get();
    instance.themeManager = themeManagerProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.featureConfig = featureConfigProvider.get();
    // These two come last. If an earlier get throws, they stay unset while the fields above are
    // already filled.
    instance.issueActions = issueActionsProvider.get();
    instance.tableOfContentsLauncher = tableOfContentsLauncherProvider.get();
  }
}

/*
 * Dagger members injector for NewsstandBottomBar: the seven providers given to the constructor or
 * to create are kept in final fields. Each injectMembers call asks every one of them for a value
 * and writes it into the matching non-private field of the bar. Nothing but the providers is held,
 * so one injector can fill any number of bars.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.interactor.ProductsLoader;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills NewsstandBottomBar's navigator, presenters, loaders, billing service and template helper.
 */
public final class NewsstandBottomBarMembersInjector implements MembersInjector<NewsstandBottomBar> {
  /**
   * Providers are held rather than their values, so values are fetched again at each injection.
   */
  private final Provider<ShareListener> actionListenerProvider;
  private final Provider<SsoLoginPresenter> billingPresenterProvider;
  private final Provider<IssuePresenter> accountManagerProvider;
  private final Provider<ProductsLoader> billingRepositoryProvider;
  private final Provider<BillingSPService> billingServiceProvider;
  private final Provider<TransactionCache> billingManagerProvider;
  private final Provider<ProductListView> dimensionHelperProvider;

  public NewsstandBottomBarMembersInjector(Provider<ShareListener> actionListenerProvider,
      Provider<SsoLoginPresenter> billingPresenterProvider, Provider<IssuePresenter> accountManagerProvider,
      Provider<ProductsLoader> billingRepositoryProvider, Provider<BillingSPService> billingServiceProvider,
      Provider<TransactionCache> billingManagerProvider, Provider<ProductListView> dimensionHelperProvider) {
    this.actionListenerProvider = actionListenerProvider;
    this.billingPresenterProvider = billingPresenterProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.billingRepositoryProvider = billingRepositoryProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.dimensionHelperProvider = dimensionHelperProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it only returns the new
   * injector typed as MembersInjector.
   */
  public static MembersInjector<NewsstandBottomBar> create(Provider<ShareListener> actionListenerProvider,
      Provider<SsoLoginPresenter> billingPresenterProvider, Provider<IssuePresenter> accountManagerProvider,
      Provider<ProductsLoader> billingRepositoryProvider, Provider<BillingSPService> billingServiceProvider,
      Provider<TransactionCache> billingManagerProvider, Provider<ProductListView> dimensionHelperProvider) {
    return new NewsstandBottomBarMembersInjector(actionListenerProvider, billingPresenterProvider,
        accountManagerProvider, billingRepositoryProvider, billingServiceProvider, billingManagerProvider,
        dimensionHelperProvider);
  }

  @Override
  public void injectMembers(NewsstandBottomBar instance) {
    // A null bar fails here with this message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in this order with one get() each; if a provider throws, the fields
    // before it are already set and those after it keep their previous values.
    instance.actionListener = actionListenerProvider.get();
    instance.billingPresenter = billingPresenterProvider.get();
    instance.accountManager = accountManagerProvider.get();
    instance.billingRepository = billingRepositoryProvider.get();
    instance.billingService = billingServiceProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.dimensionHelper = dimensionHelperProvider.get();
  }
}

/*
 * Fills the injectable fields of PPNativeHomeActivity from fifteen providers. Callers obtain an
 * instance through create(), which only forwards to the constructor. The constructor keeps each
 * provider. Each injectMembers call asks every provider for a value and writes it straight into a
 * field of the activity. The AppConfiguration2 provider is read twice per injection, so sixteen
 * fields are filled.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import dagger.MembersInjector;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdater;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.app.DeepLinkHandler;
import com.ralsavia.paperlitsp.cache.CacheManager;
import com.ralsavia.paperlitsp.di.NativeHomeView;
import com.ralsavia.paperlitsp.presentation.presenter.MenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SplashPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.util.image.BitmapLoader;

import javax.inject.Provider;

/**
 * Providers are held for the injector's lifetime, and a fresh get() is issued on each injection.
 * Whether repeated injections share objects therefore depends on how each provider is scoped.
 */
public final class PPNativeHomeActivityMembersInjector implements MembersInjector<PPNativeHomeActivity> {
  /**
   * The only provider read twice, for both configuration and appConfiguration.
   */
  private final Provider<AppConfiguration2> configurationAndTagManagerProvider;

  private final Provider<AnalyticsManager> readerBridgeProvider;

  private final Provider<MenuPresenter> presenterProvider;

  private final Provider<com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter> sidebarPresenterProvider;

  private final Provider<ConfigurationView> configurationProvider;

  /**
   * Supplies the DeepLinkHandler that ends up in intentHandler, despite its own name.
   */
  private final Provider<DeepLinkHandler> analyticsProvider;

  private final Provider<ShareChecker> eventBusProvider;

  /**
   * Supplies the BitmapLoader that ends up in the field logger.
   */
  private final Provider<BitmapLoader> imageLoaderProvider;

  private final Provider<ProductListView> viewFactoryProvider;

  private final Provider<IssuePresenter> accountManagerProvider;

  private final Provider<ReaderConfig> publicationModelProvider;

  /**
   * Supplies the NativeHomeView stored as menuController.
   */
  private final Provider<NativeHomeView> syncRepositoryProvider;

  private final Provider<ConfigurationUpdater> appSettingsProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<SplashPresenter> navigatorProvider;

  /**
   * The asserts run only when assertions are enabled. Otherwise a null provider is stored as is,
   * and nothing fails until injectMembers calls get() on it.
   */
  public PPNativeHomeActivityMembersInjector(
      Provider<AppConfiguration2> configurationAndTagManagerProvider,
      Provider<AnalyticsManager> readerBridgeProvider,
      Provider<MenuPresenter> presenterProvider,
      Provider<com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter> sidebarPresenterProvider,
      Provider<ConfigurationView> configurationProvider,
      Provider<DeepLinkHandler> analyticsProvider,
      Provider<ShareChecker> eventBusProvider,
      Provider<BitmapLoader> imageLoaderProvider,
      Provider<ProductListView> viewFactoryProvider,
      Provider<IssuePresenter> accountManagerProvider,
      Provider<ReaderConfig> publicationModelProvider,
      Provider<NativeHomeView> syncRepositoryProvider,
      Provider<ConfigurationUpdater> appSettingsProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<SplashPresenter> navigatorProvider) {
    assert configurationAndTagManagerProvider != null;
    this.configurationAndTagManagerProvider = configurationAndTagManagerProvider;
    assert readerBridgeProvider != null;
    this.readerBridgeProvider = readerBridgeProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert sidebarPresenterProvider != null;
    this.sidebarPresenterProvider = sidebarPresenterProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert viewFactoryProvider != null;
    this.viewFactoryProvider = viewFactoryProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert publicationModelProvider != null;
    this.publicationModelProvider = publicationModelProvider;
    assert syncRepositoryProvider != null;
    this.syncRepositoryProvider = syncRepositoryProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * All fifteen parameter types are distinct, so passing arguments in the wrong order fails to
   * compile rather than swapping dependencies.
   */
  public static MembersInjector<PPNativeHomeActivity> create(
      Provider<AppConfiguration2> configurationAndTagManagerProvider,
      Provider<AnalyticsManager> readerBridgeProvider,
      Provider<MenuPresenter> presenterProvider,
      Provider<com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter> sidebarPresenterProvider,
      Provider<ConfigurationView> configurationProvider,
      Provider<DeepLinkHandler> analyticsProvider,
      Provider<ShareChecker> eventBusProvider,
      Provider<BitmapLoader> imageLoaderProvider,
      Provider<ProductListView> viewFactoryProvider,
      Provider<IssuePresenter> accountManagerProvider,
      Provider<ReaderConfig> publicationModelProvider,
      Provider<NativeHomeView> syncRepositoryProvider,
      Provider<ConfigurationUpdater> appSettingsProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<SplashPresenter> navigatorProvider) {
    return new PPNativeHomeActivityMembersInjector(configurationAndTagManagerProvider, readerBridgeProvider, presenterProvider, sidebarPresenterProvider, configurationProvider, analyticsProvider, eventBusProvider, imageLoaderProvider, viewFactoryProvider, accountManagerProvider, publicationModelProvider, syncRepositoryProvider, appSettingsProvider, cacheManagerProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(PPNativeHomeActivity instance) {
    // Checked before any provider is touched, so a null target causes no provider side effects.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These first five assignments fill the same fields, from the same provider types, as
    // SideMenuActivityMembersInjector does.
    instance.configuration = configurationAndTagManagerProvider.get();
    instance.analytics = readerBridgeProvider.get();
    instance.homePresenter = presenterProvider.get();
    instance.sidebarPresenter = sidebarPresenterProvider.get();
    // A second get() on the same provider, so configuration and appConfiguration are one object
    // only if that provider returns a shared instance.
    instance.appConfiguration = configurationAndTagManagerProvider.get();
    // From here each remaining provider is read exactly once. The values go into fields that
    // SideMenuActivity does not declare.
    instance.configuration2 = configurationProvider.get();
    instance.intentHandler = analyticsProvider.get();
    instance.readerManager = eventBusProvider.get();
    instance.logger = imageLoaderProvider.get();
    instance.templateHelper = viewFactoryProvider.get();
    instance.issueHolder = accountManagerProvider.get();
    // The ReaderConfig is stored in colorScheme.
    instance.colorScheme = publicationModelProvider.get();
    instance.menuController = syncRepositoryProvider.get();
    instance.settings = appSettingsProvider.get();
    // The CacheManager is stored in lifecycleHelper.
    instance.lifecycleHelper = cacheManagerProvider.get();
    instance.viewPresenter = navigatorProvider.get();
  }
}

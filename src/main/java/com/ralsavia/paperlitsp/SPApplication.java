/*
 * Builds the app's dependency wiring at startup. A reader graph injects the application and backs
 * the EventBus, and hpub parser and billing components are installed as static injectors. An app
 * graph is then wired by hand in registerInjectors, and the last three share one AppModule. In the
 * app graph, shared objects sit behind DoubleCheck providers that are created once and handed to
 * many registrations, so every consumer of the same memoized provider gets the same instance. Each
 * FragmentInjector.register call maps a class to the members injector its instances run on
 * themselves.
 */
package com.ralsavia.paperlitsp;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoaderImplFactory;
import com.ralsavia.paperlitsp.domain.interactor.IssueRepositoryImpl;
import com.ralsavia.paperlitsp.presentation.issue.PublicationModelMapperFactory;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenterMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.BillingView;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBarMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextViewMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayoutMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.IssueAction;
import com.ralsavia.paperlitsp.deeplink.action.IssueActionMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.LastIssueAction;
import com.ralsavia.paperlitsp.deeplink.action.LastIssueActionMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.LatestIssueAction;
import com.ralsavia.paperlitsp.deeplink.action.LatestIssueActionMembersInjector;
import com.ralsavia.paperlitsp.domain.interactor.ContentService;
import com.ralsavia.paperlitsp.injection.IssueFactory;
import com.ralsavia.paperlitsp.interactor.ArticleLoader;
import com.ralsavia.paperlitsp.interactor.DownloadUseCaseImplFactory;
import com.ralsavia.paperlitsp.interactor.IssueListLoaderImplFactory;
import com.ralsavia.paperlitsp.model.FolioDownloadController;
import com.ralsavia.paperlitsp.model.FolioDownloadControllerInjector;
import com.ralsavia.paperlitsp.model.IssueModelLoader;
import com.ralsavia.paperlitsp.model.IssueModelLoaderProvider;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverterFactory;
import com.ralsavia.paperlitsp.presentation.issue.IssueItemMapper;
import com.ralsavia.paperlitsp.presentation.presenter.ConfigPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.DetailPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.IssueViewWrapper;
import com.ralsavia.paperlitsp.presentation.presenter.IssueViewWrapperFactory;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.RegistrationPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenterFactory;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssuesFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarkFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarkFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PaywallDialogFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoContainerFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoProfileFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SubscriptionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SubscriptionFragmentMembersInjector;
import com.ralsavia.reader.model.issue.IssueRepository;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.billing.InjectionService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.hpubreader.ParserRegistry;
import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.api.DependencyFactory;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdater;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdaterFactory;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.view.action.SsoButtonHelperBase;
import com.ralsavia.paperlitsp.app.ConfigUrlSource;
import com.ralsavia.paperlitsp.app.ConfigUrlSourceMembersInjector;
import com.ralsavia.paperlitsp.app.DeepLinkHandlerFactory;
import com.ralsavia.paperlitsp.app.SessionTracker;
import com.ralsavia.paperlitsp.app.SessionTrackerMembersInjector;
import com.ralsavia.paperlitsp.app.di.AppComponentImpl;
import com.ralsavia.paperlitsp.app.di.BillingComponentImpl;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.paperlitsp.app.support.image.SPImageLoader;
import com.ralsavia.paperlitsp.app.support.image.SPImageLoaderFactory;
import com.ralsavia.paperlitsp.cache.CacheManager;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenterFactory;
import com.ralsavia.paperlitsp.deeplink.action.AccountAction;
import com.ralsavia.paperlitsp.deeplink.action.AccountActionMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.ContactUsAction;
import com.ralsavia.paperlitsp.deeplink.action.ContactUsActionMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.CreditsAction;
import com.ralsavia.paperlitsp.deeplink.action.CreditsActionMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.FeedAction;
import com.ralsavia.paperlitsp.deeplink.action.FeedActionMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.NewsstandAction;
import com.ralsavia.paperlitsp.deeplink.action.NewsstandActionMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.ReaderConfigMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.ReadingViewMembersInjector;
import com.ralsavia.paperlitsp.deeplink.action.ReadingViewPresenter;
import com.ralsavia.paperlitsp.deeplink.action.WebContentAction;
import com.ralsavia.paperlitsp.di.BillingServiceBinder;
import com.ralsavia.paperlitsp.di.BillingServiceBinderMembersInjector;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.di.IssueListItemClickListener;
import com.ralsavia.paperlitsp.di.IssueListItemClickListenerMembersInjector;
import com.ralsavia.paperlitsp.di.NativeHomePresenterFactory;
import com.ralsavia.paperlitsp.di.NativeHomeView;
import com.ralsavia.paperlitsp.di.PurchaseHandler;
import com.ralsavia.paperlitsp.di.PurchaseHandlerMembersInjector;
import com.ralsavia.paperlitsp.domain.image.ImageTaskQueueFactory;
import com.ralsavia.paperlitsp.domain.interactor.AuthStoreFactory;
import com.ralsavia.paperlitsp.injection.AnalyticsFactory;
import com.ralsavia.paperlitsp.injection.AppModule;
import com.ralsavia.paperlitsp.injection.ArchiveFactory;
import com.ralsavia.paperlitsp.injection.ConfigurationViewFactory;
import com.ralsavia.paperlitsp.injection.ContextFactory;
import com.ralsavia.paperlitsp.injection.CoreFactory;
import com.ralsavia.paperlitsp.injection.DomainRepositoryFactory;
import com.ralsavia.paperlitsp.injection.DomainServiceFactory;
import com.ralsavia.paperlitsp.injection.PreferenceFactory;
import com.ralsavia.paperlitsp.injection.ProvideApplicationFactory;
import com.ralsavia.paperlitsp.injection.ProvideBillingFactory;
import com.ralsavia.paperlitsp.injection.ProvideBillingServiceFactory;
import com.ralsavia.paperlitsp.injection.ProvideBroadcastManagerFactory;
import com.ralsavia.paperlitsp.injection.ProvideConfigurationFactory;
import com.ralsavia.paperlitsp.injection.ProvideDownloadFactory;
import com.ralsavia.paperlitsp.injection.ProvideDownloadManagerFactory;
import com.ralsavia.paperlitsp.injection.ProvideEventBusFactory;
import com.ralsavia.paperlitsp.injection.ProvideFolioFactory;
import com.ralsavia.paperlitsp.injection.ProvideIssueActionsFactory;
import com.ralsavia.paperlitsp.injection.ProvideLoaderFactory;
import com.ralsavia.paperlitsp.injection.ProvideNavigatorFactory;
import com.ralsavia.paperlitsp.injection.ProvidePagerFactory;
import com.ralsavia.paperlitsp.injection.ProvideReaderFactory;
import com.ralsavia.paperlitsp.injection.ProvideReceiverFactory;
import com.ralsavia.paperlitsp.injection.ProvideResourcesHelperFactory;
import com.ralsavia.paperlitsp.injection.ProvideFolioActivityFactory;
import com.ralsavia.paperlitsp.injection.ProvideSubscriptionFactory;
import com.ralsavia.paperlitsp.injection.ProvideUtilFactory;
import com.ralsavia.paperlitsp.injection.ProvideTableOfContentsFactory;
import com.ralsavia.paperlitsp.injection.ProvideViewFactory;
import com.ralsavia.paperlitsp.injection.ReaderDatabaseFactory;
import com.ralsavia.paperlitsp.injection.ReaderFactory;
import com.ralsavia.paperlitsp.injection.SettingsFactory;
import com.ralsavia.paperlitsp.injection.UtilModule;
import com.ralsavia.paperlitsp.interactor.ArticleLoaderImplFactory;
import com.ralsavia.paperlitsp.interactor.IssuesLoaderImplFactory;
import com.ralsavia.paperlitsp.interactor.PageLoaderImplFactory;
import com.ralsavia.paperlitsp.interactor.ProductsLoader;
import com.ralsavia.paperlitsp.interactor.ProductsLoaderImplFactory;
import com.ralsavia.paperlitsp.model.NewsstandCheckerProvider;
import com.ralsavia.paperlitsp.navigation.ReaderNavigatorFactory;
import com.ralsavia.paperlitsp.presentation.issue.IssueListBuilderFactory;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenterImpl;
import com.ralsavia.paperlitsp.presentation.presenter.IssueGridPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.MenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.MenuPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.SettingsPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.SocialLoginPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.SplashPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenterFactory;
import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;
import com.ralsavia.paperlitsp.presentation.view.FragmentManagerInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivityMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivityMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivityMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SideMenuActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SideMenuActivityMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueFragmentPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueFragmentPagerAdapterInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssuePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssuePagerAdapterInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageViewMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextViewMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment2;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.presenter.IssueFeedPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.IssueLoadPresenterFactory;
import com.ralsavia.paperlitsp.interactor.ItemsLoaderImplFactory;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoLoginFragmentMembersInjector;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.di.AppInjector;
import com.ralsavia.reader.di.DaggerAppInjector;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.model.issue.IssueProviders;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * The manifest's Application: builds the app's dependency graphs, joins them and registers the
 * session tracker.
 */
public class SPApplication extends ReaderApplication {

    @Override
    public void onCreate() {
        // The superclass runs first, so whatever ReaderApplication prepares in its onCreate is in
        // place before any graph below is built.
        super.onCreate();
        // reader graph (reader/di + reader/di2): the application itself, then EventBus.inject(this)
        com.ralsavia.reader.di2.AppModule readerModule = new com.ralsavia.reader.di2.AppModule(this);
        // the folio reader's navigator is the app's: it loads the folio from the backend
        AppInjector readerInjector = DaggerAppInjector.builder().setAppModule(readerModule).setUtilModule(
                new com.ralsavia.reader.di2.FolioModule(ProvideFolioActivityFactory.create(
                        new com.ralsavia.paperlitsp.injection.FolioModule()))).build();
        // Fills this application's own injected members from the reader graph before that same
        // injector object is given to the EventBus.
        readerInjector.inject(this);
        // The EventBus receives this one injector instance, not a second build of the reader
        // graph.
        EventBus.setInjector(readerInjector);

        // One AppModule instance serves the hpub parser component, the billing component and every
        // module-based factory in registerInjectors, so whatever the module holds is common to all
        // three.
        AppModule module = new AppModule(this);
        // hpub reader graph and billing graph
        ParserRegistry.setParser(AppComponentImpl.builder().coreModule(module).build());
        // The billing component is built from the same module and installed statically, like the
        // parser component above, before the app graph is wired.
        InjectionService.setInjector(BillingComponentImpl.builder().appModule(module).build());
        // The UtilModule is created once here and shared by every util-based factory in the app
        // graph; readerModule is passed along so the app graph can hand navigation to the reader
        // graph.
        registerInjectors(module, new UtilModule(), readerModule);

        // Registered last, after registerInjectors has put SessionTracker's members injector into
        // FragmentInjector; the tracker then gets lifecycle callbacks for activities created from
        // here on.
        registerActivityLifecycleCallbacks(new SessionTracker());
    }

    /** The app graph: the members injectors FragmentInjector.inject(this) runs, on shared providers. */
    private void registerInjectors(AppModule module, UtilModule utilModule, com.ralsavia.reader.di2.AppModule readerModule) {
        // DoubleCheck.provider memoizes: the first get builds the object and later gets return
        // that same object. For this reason each shared dependency below is wrapped once and the
        // wrapper is reused.
        Provider<Context> context = DoubleCheck.provider(ContextFactory.create(module));
        Provider<AppConfiguration2> configuration = DoubleCheck.provider(ProvideConfigurationFactory.create(module));
        // Stores the memoized configuration provider in the field this class inherits, so the
        // application and the app graph read one AppConfiguration2 instance.
        this.configuration = configuration;
        // The executor and the runner are passed to nearly every loader factory below; because
        // both are memoized, all of those loaders share one TaskExecutor and one TaskRunner.
        Provider<TaskExecutor> executor = DoubleCheck.provider(ProvideLoaderFactory.create(module));
        Provider<TaskRunner> runner = DoubleCheck.provider(ProvideReaderFactory.create(module));
        Provider<AppState> appState = DoubleCheck.provider(ReaderFactory.create(module));
        // This is the reader's CacheManager type; the paperlitsp CacheManager in homeCache is a
        // different class.
        Provider<com.ralsavia.reader.util.cache.CacheManager> cache = DoubleCheck.provider(PreferenceFactory.create(module));
        // The ApiClient gets its own DoubleCheck around DomainServiceFactory. The SSO presenter
        // below wraps a second one, so the two memoize separately and may hold different
        // instances.
        Provider<ApiClient> apiClient = DoubleCheck.provider(DependencyFactory.create(context,
                DoubleCheck.provider(DomainServiceFactory.create(module)),
                DoubleCheck.provider(DomainRepositoryFactory.create(module)),
                configuration, cache, appState, executor));
        // Most registrations below take this api provider, whereas PurchaseHandler is handed
        // apiClient directly.
        Provider<RalsaviaService> api = DoubleCheck.provider(ProvideEventBusFactory.create(module, apiClient));
        // The outer IssuePresenter is memoized, and the unwrapped SettingsFactory over
        // AuthStoreFactory chain inside it is used only to build that presenter.
        Provider<IssuePresenter> issuePresenter = DoubleCheck.provider(IssuePresenterFactory.createFactory(api,
                SettingsFactory.create(utilModule, AuthStoreFactory.create(api, ProvideUtilFactory.create(utilModule), executor))));
        // The products, content, article and issue-list loaders below all take this provider, so
        // they share one PublicationService built over the single IssuePresenter.
        Provider<PublicationService> publications = DoubleCheck.provider(CoreFactory.create(utilModule, issuePresenter));
        // Memoized, so the updater, the menu, the home activity, the toolbar and the content
        // fragments all hold one ConfigurationView instance.
        Provider<ConfigurationView> configurationView = DoubleCheck.provider(ConfigurationViewFactory.create(module));
        // Not wrapped in DoubleCheck. SessionTracker, the splash activity and the home activity
        // each get this provider, and whether they share an updater depends on the factory.
        Provider<ConfigurationUpdater> updater = ConfigurationUpdaterFactory.create(configuration, api, publications,
                executor, runner, configurationView);
        Provider<AnalyticsManager> analytics = AnalyticsFactory.create(module);
        // readerConfig feeds the NativeHome presenter, the home activity and the toolbar, as one
        // memoized instance.
        Provider<ReaderConfig> readerConfig = DoubleCheck.provider(ArchiveFactory.create(module));
        // homeView itself is not memoized, but the NativeHome presenter inside it is, so each
        // NativeHomeView it yields is built over the same presenter.
        Provider<NativeHomeView> homeView = ProvideSubscriptionFactory.create(module,
                DoubleCheck.provider(NativeHomePresenterFactory.create(readerConfig, configuration)));
        // navigator is memoized twice, the ReaderNavigator inside and the ShareListener outside,
        // and it is the provider that most registrations below take.
        Provider<ShareListener> navigator = DoubleCheck.provider(ProvideDownloadFactory.create(module,
                DoubleCheck.provider(ReaderNavigatorFactory.create(homeView, configuration))));
        // linkHandler is unwrapped; the reader module, the deep link handler and the home activity
        // each receive this same provider object.
        Provider<ShareChecker> linkHandler = ProvideDownloadManagerFactory.create(module);
        // The reader module, whose injector was already built and used in onCreate, receives the
        // app graph's navigator and link handler only at this point.
        readerModule.setNavigation(navigator, linkHandler);
        // broadcasts is unwrapped and reaches restore purchases, coupon redemption, the newsstand
        // container, issue details and the issue view wrapper.
        Provider<LocalBroadcastManager> broadcasts = ProvideBroadcastManagerFactory.create(module);
        // TransactionCache wraps a memoized billing object and is memoized itself. The menu,
        // restore, pager adapter, issue grid, details, bottom bar, issue action, purchase and
        // sign-in wiring all share this one cache.
        Provider<TransactionCache> transactions = DoubleCheck.provider(ProvideBillingServiceFactory.create(module,
                DoubleCheck.provider(ProvideBillingFactory.create(module))));
        // bind only re-types the ProductsLoaderImplFactory provider. The menu, the bottom bar and
        // the purchase presenter all take this one provider object.
        Provider<ProductsLoader> products = bind(ProductsLoaderImplFactory.newProvider(publications, executor, runner));
        // Memoized, so SideMenuActivity and PPNativeHomeActivity are handed the very same
        // MenuPresenter. That presenter also carries its own restore-purchases presenter built
        // over the shared broadcasts and transactions.
        Provider<MenuPresenter> menu = DoubleCheck.provider(MenuPresenterFactory.create(NewsstandCheckerProvider.create(configuration),
                products, navigator, configuration, configurationView,
                RestorePurchasesPresenterFactory.create(broadcasts, transactions), transactions));
        Provider<CacheManager> homeCache = new Provider<CacheManager>() {
            @Override
            public CacheManager get() {
                // Unlike the memoized providers, each get builds a new paperlitsp CacheManager,
                // always over the application object rather than an activity.
                return new CacheManager(SPApplication.this);
            }
        };
        // Not memoized. The side menu, the home activity, the bottom bar and the SSO container all
        // receive this provider, so instance sharing depends on SsoLoginPresenterFactory.
        Provider<SsoLoginPresenter> sso = SsoLoginPresenterFactory.create(context,
                DoubleCheck.provider(DomainServiceFactory.create(module)), api, executor, runner);

        // Each register maps a class to the members injector that FragmentInjector.inject runs on
        // its instances. This runs inside Application.onCreate, which Android completes before
        // creating any activity, so the map is full before the first screen injects itself.
        FragmentInjector.register(SessionTracker.class, SessionTrackerMembersInjector.create(updater, configuration,
                ProvideReceiverFactory.create(module)));
        FragmentInjector.register(ConfigUrlSource.class, ConfigUrlSourceMembersInjector.create(configuration));
        // The splash activity gets the same updater provider as SessionTracker, along with the
        // shared appState that the ApiClient is also built with.
        FragmentInjector.register(SPSplashScreenActivity.class, SPSplashScreenActivityMembersInjector.create(
                configuration, analytics, updater, appState));
        // SocialLoginPresenterFactory is created inline, so only the sign-in activity uses this
        // provider.
        FragmentInjector.register(SPSignInActivity.class, SPSignInActivityMembersInjector.create(configuration, analytics,
                SocialLoginPresenterFactory.create(context, api, executor, runner)));
        // The side menu and the home activity get the same memoized menu and the same sso
        // provider.
        FragmentInjector.register(SideMenuActivity.class, SideMenuActivityMembersInjector.create(configuration, analytics,
                menu, sso));
        // The home activity takes the widest set: menu, SSO, deep link handling, issue presenter,
        // home view and updater, plus homeCache, whose get builds a new CacheManager each time.
        FragmentInjector.register(PPNativeHomeActivity.class, PPNativeHomeActivityMembersInjector.create(configuration,
                analytics, menu, sso, configurationView, DeepLinkHandlerFactory.create(linkHandler), linkHandler,
                ProvideResourcesHelperFactory.create(module), ProvidePagerFactory.create(module), issuePresenter, readerConfig,
                homeView, updater, homeCache, SplashPresenterFactory.getProvider()));
        // deep link actions
        FragmentInjector.register(NewsstandAction.class, NewsstandActionMembersInjector.create(navigator));
        // The account, contact and credits deep links need nothing but the shared navigator, as
        // does the newsstand one above.
        FragmentInjector.register(AccountAction.class, AccountActionMembersInjector.create(navigator));
        FragmentInjector.register(ContactUsAction.class, ContactUsActionMembersInjector.create(navigator));
        FragmentInjector.register(CreditsAction.class, CreditsActionMembersInjector.create(navigator));
        // The feed action gets a fresh bind over IssuesLoaderImplFactory, separate from the
        // ItemsLoader binding the feed fragment uses further down.
        FragmentInjector.register(FeedAction.class, FeedActionMembersInjector.create(navigator,
                bind(IssuesLoaderImplFactory.newProvider(api, executor, runner))));
        FragmentInjector.register(WebContentAction.class, ReaderConfigMembersInjector.create(navigator, configuration));
        FragmentInjector.register(ReadingViewPresenter.class, ReadingViewMembersInjector.create(ProvideViewFactory.create(module)));
        FragmentInjector.register(CouponRedeemer.class, FragmentManagerInjector.create(broadcasts));
        // home and its parts
        Provider<ImageLoader> imageLoader = DoubleCheck.provider(ProvideNavigatorFactory.create(module,
                DoubleCheck.provider(SPImageLoaderFactory.create(MembersInjectors.<SPImageLoader>noOp(),
                        ProvideApplicationFactory.create(module), cache,
                        ImageTaskQueueFactory.createFactory(DoubleCheck.provider(ProvideFolioFactory.create(module)))))));
        // The ImageLoader is memoized over a memoized SPImageLoader whose own members injector is
        // noOp. The image view, the toolbar and the SSO profile therefore share one loader, and
        // nothing more is injected into it.
        FragmentInjector.register(CachedUrlImageView.class, CachedUrlImageViewMembersInjector.create(imageLoader));
        // The toolbar takes the shared configuration view and readerConfig together with the
        // shared image loader.
        FragmentInjector.register(CustomToolbar.class, CustomToolbarMembersInjector.create(configurationView, readerConfig, imageLoader));
        FragmentInjector.register(IssuePreviewTextView.class, IssuePreviewTextViewMembersInjector.create(navigator));
        FragmentInjector.register(IssuePagerAdapter.class, IssuePagerAdapterInjector.create(transactions));
        FragmentInjector.register(IssueFragmentPagerAdapter.class, IssueFragmentPagerAdapterInjector.create(ProvidePagerFactory.create(module)));
        FragmentInjector.register(BaseFragment2.class, BaseFragmentMembersInjector.create(navigator));
        FragmentInjector.register(SPLoginFragment.class, SPLoginFragmentMembersInjector.create(navigator));
        FragmentInjector.register(SPAppListFragment.class, SPAppListFragmentMembersInjector.create(navigator,
                SettingsPresenterFactory.create(bind(PageLoaderImplFactory.newProvider(api, executor, runner)))));
        FragmentInjector.register(SSOLoginFragment.class, SsoLoginFragmentMembersInjector.create(configuration));
        // Issue list clicks go through the navigator, with a ReaderDatabaseFactory provider
        // created only for this entry.
        FragmentInjector.register(IssueListItemClickListener.class, IssueListItemClickListenerMembersInjector.create(navigator,
                ReaderDatabaseFactory.create(module)));
        // The issue grid presenter combines issue actions, a fresh ArticleLoader binding, the list
        // builder, configuration and the shared transactions. ProvidePagerFactory is created anew
        // at each registration and is never memoized here.
        FragmentInjector.register(MainPublicationIssueSelectionFragment.class, MainPublicationIssueSelectionFragmentMembersInjector.create(
                configurationView, configuration, IssueGridPresenterFactory.createProvider(
                        ProvideIssueActionsFactory.create(module, navigator),
                        bind(ArticleLoaderImplFactory.create(publications, executor, runner)),
                        IssueListBuilderFactory.create(configuration, ProvideUtilFactory.create(utilModule)), configuration, transactions),
                ProvidePagerFactory.create(module), navigator, transactions, api));
        // The details presenter provider has a noOp members injector, so its members come only
        // from the IssueDetailsPresenterImpl entry registered below, when that entry is applied.
        FragmentInjector.register(NewstandTabbedContainerFragment.class, NewstandTabbedContainerFragmentMembersInjector.create(
                navigator, ProvidePagerFactory.create(module),
                bind(IssueDetailsPresenterFactory.createProvider(MembersInjectors.<IssueDetailsPresenterImpl>noOp())),
                configurationView, broadcasts, configuration));
        // Issue details takes publications, broadcasts and transactions, plus a table-of-contents
        // provider from the util module and a new ProvidePagerFactory like every other pager user.
        FragmentInjector.register(IssueDetailsFragment.class, IssueDetailsFragmentMembersInjector.create(publications,
                ProvidePagerFactory.create(module), broadcasts, configurationView, transactions, configuration, navigator,
                ProvideTableOfContentsFactory.create(utilModule)));
        // contentService is one bound provider shared by IssueDetailsPresenterImpl and by the
        // last-issue and latest-issue deep links; the publication selection fragment builds its
        // own binding instead.
        Provider<ContentService> contentService = bind(IssueLoaderImplFactory.newProvider(publications, executor, runner));
        // The mapper provider is created separately here, and again for the publication selection
        // fragment.
        FragmentInjector.register(IssueDetailsPresenterImpl.class, IssueDetailsPresenterMembersInjector.create(
                contentService, PublicationModelMapperFactory.create()));
        FragmentInjector.register(PublicationSelectionFragment.class, PublicationSelectionFragmentMembersInjector.create(
                IssueLoadPresenterFactory.create(bind(IssueLoaderImplFactory.newProvider(publications, executor, runner)),
                        PublicationModelMapperFactory.create()), ProvidePagerFactory.create(module), configurationView));
        // The feed fragment shares homeView with the home activity and the reader navigator, and
        // it loads through its own ItemsLoader binding over api.
        FragmentInjector.register(FeedFragment.class, FeedFragmentMembersInjector.create(homeView,
                IssueFeedPresenterFactory.createProvider(bind(ItemsLoaderImplFactory.newProvider(api, executor, runner))), configuration));
        // the bound billing service of the activity shown, when it has one
        Provider<BillingSPService> billingService = new Provider<BillingSPService>() {
            @Override
            public BillingSPService get() {
                // Resolves the activity on every get rather than once. It gives null when no
                // activity is current or the current one is not a BillingView, and otherwise that
                // activity's billing service.
                return getCurrentActivity() instanceof BillingView
                        ? ((BillingView) getCurrentActivity()).getBillingService() : null;
            }
        };
        // Each ProductPriceTextView therefore sees the billing service of whichever activity is
        // current when it is injected.
        FragmentInjector.register(ProductPriceTextView.class, ProductPriceTextViewMembersInjector.create(billingService));
        FragmentInjector.register(SlidingTabLayout.class, SlidingTabLayoutMembersInjector.create(ProvidePagerFactory.create(module)));
        // the bottom bar is inflated before its activity binds billing, and binds the service itself
        FragmentInjector.register(NewsstandBottomBar.class, NewsstandBottomBarMembersInjector.create(navigator, sso,
                issuePresenter, products, new Provider<BillingSPService>() {
                    @Override
                    public BillingSPService get() {
                        return null;
                    }
                }, transactions, ProvidePagerFactory.create(module)));
        // PurchaseHandler works on the raw ApiClient, not the RalsaviaService wrapper, together
        // with the shared navigator and runner.
        FragmentInjector.register(PurchaseHandler.class, PurchaseHandlerMembersInjector.create(apiClient, navigator, runner));
        // BillingServiceBinder receives only the api provider.
        FragmentInjector.register(BillingServiceBinder.class, BillingServiceBinderMembersInjector.create(api));
        // archive, bookmarks, table of contents and the issue deep links
        Provider<IssueConverter> issueConverter = IssueConverterFactory.create(ProvideUtilFactory.create(utilModule));
        // issueActions and issueConverter are shared by the archive and bookmark fragments, and
        // neither provider is memoized here.
        Provider<IssueViewWrapper> issueActions = IssueViewWrapperFactory.create(
                ProvideIssueActionsFactory.create(module, navigator), configuration, transactions, broadcasts);
        // The noOp members injector means the loader gets only what the factory passes: the shared
        // api, cache, executor and runner.
        Provider<IssueModelLoader> issueLoader = IssueModelLoaderProvider.create(
                MembersInjectors.<IssueModelLoader>noOp(), api, cache, executor, runner);
        // The same issueLoader backs this repository and the static IssueProviders loader, and
        // issueRepository in turn reaches the folio download controller and the issue deep link.
        Provider<IssueRepository> issueRepository = IssueFactory.create(utilModule, issueLoader);
        // the readers' issues (reader graph) load through the same loader
        IssueProviders.setLoader(issueLoader);
        // This is a separate binding from the one inside the issue grid, and it serves the
        // last-issue and latest-issue deep links.
        Provider<ArticleLoader> articleLoader = bind(ArticleLoaderImplFactory.create(publications, executor, runner));
        // The tablet archive fragment is registered with IssuesFragmentMembersInjector over the
        // shared issueActions and issueConverter.
        FragmentInjector.register(ArchiveIssueSelectionFragmentTablet.class, IssuesFragmentMembersInjector.create(
                issueActions, navigator, configurationView, issueConverter, ProvidePagerFactory.create(module)));
        FragmentInjector.register(BookmarkFragment.class, new BookmarkFragmentMembersInjector(configurationView, issuePresenter,
                issueConverter, ProvidePagerFactory.create(module), navigator, issueActions));
        // The table of contents dialog builds its list presenter from two inline providers, each
        // of which creates a new object on every get.
        FragmentInjector.register(SPTableOfContentsDialogFragment.class, SPTableOfContentsDialogFragmentMembersInjector.create(
                navigator, IssueListPresenterFactory.create(bind(new Provider<IssueRepositoryImpl>() {
                            @Override
                            public IssueRepositoryImpl get() {
                                // Each get builds a new IssueRepositoryImpl, but on the memoized
                                // executor and runner, so the repositories differ while their
                                // executor and runner are shared.
                                return new IssueRepositoryImpl(executor.get(), runner.get());
                            }
                        }), new Provider<IssueItemMapper>() {
                            @Override
                            public IssueItemMapper get() {
                                // A new IssueItemMapper is built on each get; it takes no
                                // dependencies.
                                return new IssueItemMapper();
                            }
                        }), configurationView,
                ProvideUtilFactory.create(utilModule)));
        FragmentInjector.register(FolioDownloadController.class, FolioDownloadControllerInjector.create(issueRepository));
        // IssueListLoaderImplFactory's provider is passed unbound, combining publications,
        // issueRepository and issuePresenter for the issue deep link.
        FragmentInjector.register(IssueAction.class, IssueActionMembersInjector.create(
                IssueListLoaderImplFactory.newProvider(publications, executor, runner, issueRepository, issuePresenter),
                navigator, IssueListBuilderFactory.create(configuration, ProvideUtilFactory.create(utilModule)), transactions));
        // The last-issue and latest-issue deep links share contentService and articleLoader; only
        // the last-issue one also reads configuration.
        FragmentInjector.register(LastIssueAction.class, LastIssueActionMembersInjector.create(navigator, configuration,
                contentService, articleLoader));
        FragmentInjector.register(LatestIssueAction.class, LatestIssueActionMembersInjector.create(navigator, contentService,
                articleLoader));
        // purchases, paywall and account
        Provider<PurchasePresenter> purchasePresenter = PurchasePresenterFactory.create(products, transactions);
        // no provider builds an SsoButtonHelperBase (it wraps a view): bindViews replaces the injected one
        FragmentInjector.register(PaywallDialogFragment.class, PaywallDialogFragmentMembersInjector.create(navigator,
                configurationView, ConfigPresenterFactory.createProvider(configuration), purchasePresenter,
                RestorePurchasesPresenterFactory.create(broadcasts, transactions), new Provider<SsoButtonHelperBase>() {
                    @Override
                    public SsoButtonHelperBase get() {
                        return null;
                    }
                }));
        // SubscriptionFragment receives the same purchasePresenter provider as the paywall and the
        // SSO profile.
        FragmentInjector.register(SubscriptionFragment.class, SubscriptionFragmentMembersInjector.create(purchasePresenter));
        // The profile gets an unwrapped DomainServiceFactory, a third source of that service
        // besides the two memoized ones above.
        FragmentInjector.register(SSOProfileFragment.class, SsoProfileFragmentMembersInjector.create(imageLoader, configuration,
                ProvideResourcesHelperFactory.create(module), DomainServiceFactory.create(module), purchasePresenter));
        // SignInPresenterFactory is built inline with its own IssueListBuilderFactory, and the
        // container shares the sso provider with the menu screens.
        FragmentInjector.register(SsoContainerFragment.class, SsoContainerFragmentMembersInjector.create(
                ProvidePagerFactory.create(module), sso, SignInPresenterFactory.create(context, api, executor, runner,
                        configuration, navigator, IssueListBuilderFactory.create(configuration, ProvideUtilFactory.create(utilModule)),
                        transactions)));
        FragmentInjector.register(CouponFragment.class, CouponFragmentMembersInjector.create(
                DetailPresenterFactory.createProvider(ProvideViewFactory.create(module))));
        // The contact dialog's registration presenter runs on a bound DownloadUseCase over the
        // executor, the runner and api.
        FragmentInjector.register(ContactUsDialogFragment.class, ContactUsDialogFragmentMembersInjector.create(
                RegistrationPresenterFactory.createProvider(bind(DownloadUseCaseImplFactory.newProvider(executor, runner, api))),
                configurationView));
        FragmentInjector.register(CreditsDialogFragment.class, CreditsDialogFragmentMembersInjector.create(
                ProvideResourcesHelperFactory.create(module), configuration, configurationView));
    }

    /** The provider under a supertype of what it gives, as a binding of the interface to its implementation. */
    private static <T> Provider<T> bind(final Provider<? extends T> provider) {
        // Adapts a provider of a subtype to a Provider of T, since Java generics do not treat
        // Provider of an implementation as Provider of its interface. It adds no caching, so each
        // get calls the wrapped provider again.
        return new Provider<T>() {
            @Override
            public T get() {
                return provider.get();
            }
        };
    }
}

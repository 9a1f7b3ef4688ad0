/*
 * Builds the application's dependency graph once and serves every AppInjector overload from it.
 * The constructor runs initialize, which creates each Provider from a factory bound to AppModule
 * or FolioModule. It then passes those providers into MembersInjector instances, and each inject
 * method delegates to its matching injector. Providers are shared between injectors: for example,
 * the single ReaderConfig provider serves five targets. The DoubleCheck-wrapped providers hand out
 * one instance per graph. AppInjectorBuilder needs an AppModule before build, while FolioModule
 * falls back to a default.
 */
package com.ralsavia.reader.di;

import static dagger.internal.Preconditions.checkNotNull;

import com.ralsavia.reader.ReaderAppMembersInjector;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.InterstitialAdActivityMembersInjector;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.PdfReaderActivityMembersInjector;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.activity.ReaderActivityMembersInjector;
import com.ralsavia.reader.activity.ReaderActivityMembersInjector2;
import com.ralsavia.reader.activity.folioreader.FolioNavigator;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivityMembersInjector;
import com.ralsavia.reader.activity.folioreader.listener.ItemClickListener;
import com.ralsavia.reader.billing.BillingProviders;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.BillingServiceMembersInjector;
import com.ralsavia.reader.billing.PurchaseValidator;
import com.ralsavia.reader.chrome.ReaderChromeController;
import com.ralsavia.reader.chrome.ReaderFragmentInjector;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.BaseSelectionFragment;
import com.ralsavia.reader.fragment.BaseSelectionFragmentMembersInjector;
import com.ralsavia.reader.fragment.BookmarksFragment;
import com.ralsavia.reader.fragment.BookmarksFragmentMembersInjector;
import com.ralsavia.reader.fragment.DownloadProgressFragment;
import com.ralsavia.reader.fragment.DownloadProgressFragmentMembersInjector;
import com.ralsavia.reader.fragment.ReaderPanel;
import com.ralsavia.reader.fragment.SearchFragment;
import com.ralsavia.reader.fragment.SearchFragment_MembersInjector;
import com.ralsavia.reader.fragment.archive.holder.ArchiveViewHolder;
import com.ralsavia.reader.fragment.archive.holder.ArchiveViewHolderMembersInjector;
import com.ralsavia.reader.di2.AppModule;
import com.ralsavia.reader.di2.DeviceInfoFactory;
import com.ralsavia.reader.di2.DownloaderFactory;
import com.ralsavia.reader.di2.FileStoreFactory;
import com.ralsavia.reader.di2.FolioModelFactory;
import com.ralsavia.reader.di2.FolioModule;
import com.ralsavia.reader.di2.FolioPresenterFactory;
import com.ralsavia.reader.di2.FolioReaderFactory;
import com.ralsavia.reader.di2.FolioViewFactory;
import com.ralsavia.reader.di2.FragmentFactory;
import com.ralsavia.reader.di2.IssueFactory;
import com.ralsavia.reader.di2.LibraryFactory;
import com.ralsavia.reader.di2.LoggerFactory;
import com.ralsavia.reader.di2.ReaderStoreFactory;
import com.ralsavia.reader.di2.ReceiverFactory;
import com.ralsavia.reader.di2.ResourceLoaderFactory;
import com.ralsavia.reader.di2.SessionFactory;
import com.ralsavia.reader.di2.SourceFactory;
import com.ralsavia.reader.di2.StorageProviderFactory;
import com.ralsavia.reader.di2.SubscriptionFactory;
import com.ralsavia.reader.di2.SyncManagerFactory;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppConfigMembersInjector;
import com.ralsavia.reader.model.DeviceInfo;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.ReaderConfig2;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.archive.LocalIssueArchive;
import com.ralsavia.reader.model.archive.LocalIssueArchiveInjector;
import com.ralsavia.reader.model.folio.FolioLoader;
import com.ralsavia.reader.model.folio.FolioMembersInjector;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.folio.action.Action;
import com.ralsavia.reader.model.folio.action.ActionMembersInjector;
import com.ralsavia.reader.model.issue.IssueProviders;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;
import com.ralsavia.reader.remote.cache.CacheTarget;
import com.ralsavia.reader.remote.cache.CacheTargetFactory;
import com.ralsavia.reader.remote.config.ConfigUrlProvider;
import com.ralsavia.reader.util.AuthorizationHandler;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.UpdateCheckerFactory;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.CacheManagerFactory;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.util.image.ConfigurableMenuBuilder;
import com.ralsavia.reader.util.image.ConfigurableMenuBuilderInjector;
import com.ralsavia.reader.util.image.MenuProvider;
import com.ralsavia.reader.util.navigation.SecondLevelAdapterInjector;
import com.ralsavia.reader.util.navigation.SidebarNavigationHelper;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.reader.view.PPReaderViewMembersInjector;
import com.ralsavia.reader.view.folio.FolioWebViewClient;
import com.ralsavia.reader.view.folio.PageImageView;
import com.ralsavia.reader.view.folio.PageImageViewMembersInjector;
import com.ralsavia.reader.view.folio.WebViewClientMembersInjector;
import com.ralsavia.reader.view.folio.overlay.OverlayView;
import com.ralsavia.reader.view.folio.overlay.OverlayViewMembersInjector;
import com.ralsavia.reader.view.gesture.ReaderGestureListener;
import com.ralsavia.reader.view.gesture.ReaderGestureListener_MembersInjector;
import com.ralsavia.reader.worker.HandlerExecutor;
import com.ralsavia.reader.worker.HandlerExecutorFactory;
import com.ralsavia.reader.worker.WorkerThread;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Every field is assigned once, inside initialize, and is only read afterwards by the inject
 * methods.
 */
public final class DaggerAppInjector implements AppInjector {
  /**
   * ReaderConfig source shared by both reader-activity injectors, the PDF and folio reader
   * injectors, and the BaseSelectionFragment injector.
   */
  private Provider<ReaderConfig> modelProvider;

  /**
   * ProcessListener source built from AppModule plus UpdateCheckerFactory's provider. Used by the
   * AbstractReaderActivity, PDF reader and folio reader injectors.
   */
  private Provider<ProcessListener> dataProvider;

  /**
   * Memoized ShareListener, given to the same three activity injectors as dataProvider.
   */
  private Provider<ShareListener> settingsProvider;

  /**
   * MenuProvider source for the three activity injectors and for SidebarNavigationHelper.
   */
  private Provider<MenuProvider> storeProvider;

  /**
   * ShareChecker source with the widest use: the three activity injectors plus the gesture
   * listener, PPReaderView and FolioWebViewClient injectors.
   */
  private Provider<ShareChecker> networkProvider;

  /**
   * Serves inject(AbstractReaderActivity) with five providers, passed in the order model, data,
   * settings, store, network.
   */
  private MembersInjector<AbstractReaderActivity> activityInjector;

  /**
   * Serves inject(ReaderActivity) and is built from modelProvider alone.
   */
  private MembersInjector<ReaderActivity> activityComponentInjector;

  /**
   * IssueRepository source combining AppModule with IssueProviders' provider. It feeds
   * CacheManager, LocalIssueArchive and the PDF reader.
   */
  private Provider<IssueRepository> issueRepoProvider;

  /**
   * Fills CacheManager instances with issueRepoProvider.
   */
  private MembersInjector<CacheManager> billingInjector;

  private MembersInjector<LocalIssueArchive> localIssueArchiveInjector;

  /**
   * This field and receiverProvider are consumed only by readerApplicationMembersInjector.
   */
  private Provider<AuthorizationHandler> sharedPreferencesProvider;

  private Provider<UrlPPBTBroadcastReceiver> receiverProvider;

  private MembersInjector<ReaderApplication> readerApplicationMembersInjector;

  private MembersInjector<Action> actionMembersInjector;

  /**
   * DeviceInfo source, consumed only by the AppConfig injector.
   */
  private Provider<DeviceInfo> issueProvider;

  private MembersInjector<AppConfig> appConfigMembersInjector;

  /**
   * Memoized BitmapLoader, shared by the PDF reader and interstitial ad activity injectors, so
   * both see the same instance.
   */
  private Provider<BitmapLoader> dbProvider;

  private MembersInjector<PPPdfReaderActivity> ppPdfReaderActivityMembersInjector;

  private MembersInjector<PPInterstitialAdActivity> ppInterstitialAdActivityMembersInjector;

  /**
   * Memoized WorkerThread. Action and OverlayView receive it directly, and PageImageView receives
   * it through purchaseProvider.
   */
  private Provider<WorkerThread> billingConfigProvider;

  /**
   * HandlerExecutor source built from billingConfigProvider. Its own results are not wrapped in
   * DoubleCheck here.
   */
  private Provider<HandlerExecutor> purchaseProvider;

  private MembersInjector<PageImageView> pageImageViewMembersInjector;

  private MembersInjector<OverlayView> overlayViewMembersInjector;

  private MembersInjector<ReaderGestureListener> readerGestureListenerMembersInjector;

  private MembersInjector<PPReaderView> ppReaderViewMembersInjector;

  private MembersInjector<FolioWebViewClient> folioWebViewClientMembersInjector;

  private MembersInjector<PPFolioReaderActivity> ppFolioReaderActivityMembersInjector;

  private MembersInjector<ArchiveViewHolder> archiveViewHolderMembersInjector;

  /**
   * ReaderPanel source used only for ReaderChromeController.
   */
  private Provider<ReaderPanel> fragmentProvider;

  private MembersInjector<ReaderChromeController> readerChromeControllerMembersInjector;

  /**
   * KeyBuilder source shared by the DownloadProgressFragment and ArchiveViewHolder injectors.
   */
  private Provider<KeyBuilder> appContextProvider;

  private MembersInjector<BaseSelectionFragment> baseSelectionFragmentMembersInjector;

  private MembersInjector<SearchFragment> searchFragmentMembersInjector;

  private MembersInjector<DownloadProgressFragment> downloadProgressFragmentMembersInjector;

  /**
   * FolioNavigator comes from FolioModule rather than AppModule, so supplying a different module
   * through setUtilModule changes it.
   */
  private Provider<FolioNavigator> folioReaderProvider;

  private MembersInjector<PPIssueFolio> ppIssueFolioMembersInjector;

  private MembersInjector<SidebarNavigationHelper> sidebarNavigationHelperMembersInjector;

  /**
   * ItemClickListener source shared by the bookmarks and search fragment injectors.
   */
  private Provider<ItemClickListener> folioStorageProvider;

  private MembersInjector<BookmarksFragment> bookmarksFragmentMembersInjector;

  private MembersInjector<ConfigurableMenuBuilder> configurableMenuBuilderMembersInjector;

  /**
   * ConfigUrlProvider source, used only for CacheTarget injection.
   */
  private Provider<ConfigUrlProvider> webServiceProvider;

  private MembersInjector<CacheTarget> cacheTargetMembersInjector;

  /**
   * Memoized ReaderConfig2, used only by ConfigurableMenuBuilder injection.
   */
  private Provider<ReaderConfig2> sessionProvider;

  /**
   * PurchaseValidator source combining AppModule with BillingProviders' provider. It is consumed
   * by BillingService injection.
   */
  private Provider<PurchaseValidator> httpClientProvider;

  private MembersInjector<BillingService> billingServiceMembersInjector;

  /**
   * FolioLoader, the second binding backed by FolioModule, injected into PPIssueFolio.
   */
  private Provider<FolioLoader> listProvider;

  /**
   * Private, so a graph can only come from AppInjectorBuilder.build, which has already checked
   * appModule and filled utilModule. The assert runs only when JVM assertions are enabled.
   */
  private DaggerAppInjector(AppInjectorBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * The returned builder starts with neither module set, so setAppModule must be called before
   * build.
   */
  public static AppInjectorBuilder builder() {
    return new AppInjectorBuilder();
  }

  /**
   * Order matters here. Each create call reads the provider fields at the moment it runs, so a
   * provider must be assigned above every consumer that takes it; otherwise that consumer receives
   * the field's default null. For example, purchaseProvider is created after billingConfigProvider
   * because it is built from it.
   */
  private void initialize(final AppInjectorBuilder builder) {

    this.sharedPreferencesProvider =
        StorageProviderFactory.create(builder.appModule);

    this.receiverProvider = ReceiverFactory.create(builder.appModule);
    // ReaderApplication gets the AuthorizationHandler and UrlPPBTBroadcastReceiver providers
    // created just above.
    this.readerApplicationMembersInjector =
        ReaderAppMembersInjector.create(sharedPreferencesProvider, receiverProvider);
    // modelProvider, settingsProvider, dbProvider, sessionProvider and billingConfigProvider are
    // wrapped by DoubleCheck.provider. Consumers get the wrapped provider, so keep the wrapping if the
    // factory changes.
    this.modelProvider =
        dagger.internal.DoubleCheck.provider(LibraryFactory.create(builder.appModule));

    // The second argument comes from a static factory method rather than from a field of this
    // graph.
    this.dataProvider = SourceFactory.create(builder.appModule, UpdateCheckerFactory.provider());
    this.settingsProvider =
        dagger.internal.DoubleCheck.provider(SyncManagerFactory.create(builder.appModule));

    this.storeProvider = FileStoreFactory.create(builder.appModule);
    this.networkProvider = SubscriptionFactory.create(builder.appModule);
    // Arguments must follow the parameter order of ReaderActivityMembersInjector2.create. The same
    // five providers open the PDF and folio reader argument lists below.
    this.activityInjector =
        ReaderActivityMembersInjector2.create(
            modelProvider, dataProvider, settingsProvider, storeProvider, networkProvider);
    this.activityComponentInjector = ReaderActivityMembersInjector.create(modelProvider);
    this.issueRepoProvider = IssueFactory.create(builder.appModule, IssueProviders.provider());
    this.billingInjector = CacheManagerFactory.create(issueRepoProvider);
    this.dbProvider =
        dagger.internal.DoubleCheck.provider(ResourceLoaderFactory.create(builder.appModule));

    // Adds the issue repository and the memoized bitmap loader after the five shared activity
    // providers. Because dbProvider is memoized, this activity and the interstitial ad activity
    // share one BitmapLoader.
    this.ppPdfReaderActivityMembersInjector =
        PdfReaderActivityMembersInjector.create(
            modelProvider,
            dataProvider,
            settingsProvider,
            storeProvider,
            networkProvider,
            issueRepoProvider,
            dbProvider);
    this.ppInterstitialAdActivityMembersInjector =
        InterstitialAdActivityMembersInjector.create(dbProvider);
    this.sessionProvider =
        dagger.internal.DoubleCheck.provider(SessionFactory.create(builder.appModule));
    this.configurableMenuBuilderMembersInjector =
        ConfigurableMenuBuilderInjector.create(sessionProvider);
    // Reuses the same IssueRepository provider already handed to billingInjector.
    this.localIssueArchiveInjector = LocalIssueArchiveInjector.create(issueRepoProvider);
    this.httpClientProvider =
        DownloaderFactory.create(builder.appModule, BillingProviders.provider());
    this.billingServiceMembersInjector = BillingServiceMembersInjector.create(httpClientProvider);
    this.folioStorageProvider = FolioPresenterFactory.create(builder.appModule);
    this.bookmarksFragmentMembersInjector =
        BookmarksFragmentMembersInjector.create(folioStorageProvider);
    this.webServiceProvider = ReaderStoreFactory.create(builder.appModule);
    this.cacheTargetMembersInjector = CacheTargetFactory.create(webServiceProvider);
    // The first binding taken from utilModule. Because of it, build must supply a default
    // FolioModule when none was set.
    this.folioReaderProvider = FolioViewFactory.create(builder.utilModule);
    this.ppFolioReaderActivityMembersInjector =
        PPFolioReaderActivityMembersInjector.create(
            modelProvider,
            dataProvider,
            settingsProvider,
            storeProvider,
            networkProvider,
            folioReaderProvider);
    this.fragmentProvider = FragmentFactory.create(builder.appModule);
    this.readerChromeControllerMembersInjector =
        ReaderFragmentInjector.create(fragmentProvider);
    this.listProvider = FolioModelFactory.create(builder.utilModule);
    this.ppIssueFolioMembersInjector = FolioMembersInjector.create(listProvider);
    this.searchFragmentMembersInjector = SearchFragment_MembersInjector.create(folioStorageProvider);
    this.baseSelectionFragmentMembersInjector =
        BaseSelectionFragmentMembersInjector.create(modelProvider);
    this.appContextProvider = LoggerFactory.create(builder.appModule);
    this.downloadProgressFragmentMembersInjector =
        DownloadProgressFragmentMembersInjector.create(appContextProvider);
    this.archiveViewHolderMembersInjector = ArchiveViewHolderMembersInjector.create(appContextProvider);
    this.issueProvider = DeviceInfoFactory.create(builder.appModule);
    this.appConfigMembersInjector = AppConfigMembersInjector.create(issueProvider);
    this.sidebarNavigationHelperMembersInjector = SecondLevelAdapterInjector.create(storeProvider);
    // The memoized WorkerThread must be created before the executor provider and the Action and
    // OverlayView injectors that use it.
    this.billingConfigProvider =
        dagger.internal.DoubleCheck.provider(FolioReaderFactory.create(builder.appModule));
    this.purchaseProvider = HandlerExecutorFactory.create(billingConfigProvider);
    this.pageImageViewMembersInjector = PageImageViewMembersInjector.create(purchaseProvider);
    this.actionMembersInjector = ActionMembersInjector.create(billingConfigProvider);
    this.overlayViewMembersInjector = OverlayViewMembersInjector.create(billingConfigProvider);
    // These three injectors share networkProvider with the activity injectors.
    this.readerGestureListenerMembersInjector =
        ReaderGestureListener_MembersInjector.create(networkProvider);
    this.ppReaderViewMembersInjector = PPReaderViewMembersInjector.create(networkProvider);
    this.folioWebViewClientMembersInjector = WebViewClientMembersInjector.create(networkProvider);
  }

  @Override
  public void inject(PPInterstitialAdActivity ppInterstitialAdActivity) {
    ppInterstitialAdActivityMembersInjector.injectMembers(ppInterstitialAdActivity);
  }

  @Override
  public void inject(PPPdfReaderActivity ppPdfReaderActivity) {
    ppPdfReaderActivityMembersInjector.injectMembers(ppPdfReaderActivity);
  }

  @Override
  public void inject(ReaderActivity activity) {
    // Only ReaderConfig reaches a ReaderActivity through this overload. The five-provider set goes
    // through the AbstractReaderActivity overload.
    activityComponentInjector.injectMembers(activity);
  }

  @Override
  public void inject(PPFolioReaderActivity ppFolioReaderActivity) {
    ppFolioReaderActivityMembersInjector.injectMembers(ppFolioReaderActivity);
  }

  @Override
  public void inject(AbstractReaderActivity abstractReaderActivity) {
    activityInjector.injectMembers(abstractReaderActivity);
  }

  @Override
  public void inject(CacheTarget cacheTarget) {
    cacheTargetMembersInjector.injectMembers(cacheTarget);
  }

  @Override
  public void inject(BillingService billingService) {
    billingServiceMembersInjector.injectMembers(billingService);
  }

  @Override
  public void inject(BookmarksFragment bookmarksFragment) {
    bookmarksFragmentMembersInjector.injectMembers(bookmarksFragment);
  }

  @Override
  public void inject(SearchFragment searchFragment) {
    searchFragmentMembersInjector.injectMembers(searchFragment);
  }

  @Override
  public void inject(BaseSelectionFragment baseSelectionFragment) {
    baseSelectionFragmentMembersInjector.injectMembers(baseSelectionFragment);
  }

  @Override
  public void inject(ArchiveViewHolder archiveViewHolder) {
    archiveViewHolderMembersInjector.injectMembers(archiveViewHolder);
  }

  @Override
  public void inject(DownloadProgressFragment downloadProgressFragment) {
    downloadProgressFragmentMembersInjector.injectMembers(downloadProgressFragment);
  }

  @Override
  public void inject(ReaderApplication readerApplication) {
    // Fills the application object from the AuthorizationHandler and broadcast receiver providers.
    readerApplicationMembersInjector.injectMembers(readerApplication);
  }

  @Override
  public void inject(ArchiveManager archiveManager) {
    // Nothing is injected into ArchiveManager, because the no-op injector leaves the object
    // unchanged.
    MembersInjectors.noOp().injectMembers(archiveManager);
  }

  @Override
  public void inject(LocalIssueArchive localIssueArchive) {
    localIssueArchiveInjector.injectMembers(localIssueArchive);
  }

  @Override
  public void inject(PPIssueFolio issueFolio) {
    // PPIssueFolio receives its FolioLoader from the FolioModule binding.
    ppIssueFolioMembersInjector.injectMembers(issueFolio);
  }

  @Override
  public void inject(Action action) {
    actionMembersInjector.injectMembers(action);
  }

  @Override
  public void inject(AppConfig appConfig) {
    appConfigMembersInjector.injectMembers(appConfig);
  }

  @Override
  public void inject(ReaderChromeController readerChromeController) {
    readerChromeControllerMembersInjector.injectMembers(readerChromeController);
  }

  @Override
  public void inject(CacheManager cacheManager) {
    // In this graph a CacheManager is filled from issueRepoProvider. DaggerBillingComponent is a
    // separate graph that creates a CacheManager rather than injecting one.
    billingInjector.injectMembers(cacheManager);
  }

  @Override
  public void inject(SidebarNavigationHelper sidebarNavigationHelper) {
    sidebarNavigationHelperMembersInjector.injectMembers(sidebarNavigationHelper);
  }

  @Override
  public void inject(ConfigurableMenuBuilder configurableMenuBuilder) {
    configurableMenuBuilderMembersInjector.injectMembers(configurableMenuBuilder);
  }

  @Override
  public void inject(PPReaderView ppReaderView) {
    ppReaderViewMembersInjector.injectMembers(ppReaderView);
  }

  @Override
  public void inject(ReaderGestureListener readerGestureListener) {
    readerGestureListenerMembersInjector.injectMembers(readerGestureListener);
  }

  @Override
  public void inject(OverlayView overlayView) {
    overlayViewMembersInjector.injectMembers(overlayView);
  }

  @Override
  public void inject(FolioWebViewClient folioWebViewClient) {
    folioWebViewClientMembersInjector.injectMembers(folioWebViewClient);
  }

  @Override
  public void inject(PageImageView pageImageView) {
    pageImageViewMembersInjector.injectMembers(pageImageView);
  }

  /**
   * Collects the two modules. Each setter rejects null immediately through checkNotNull, which
   * throws NullPointerException, and returns the builder for chaining.
   */
  public static final class AppInjectorBuilder {
    private AppModule appModule;

    private FolioModule utilModule;

    private AppInjectorBuilder() {}

    public AppInjector build() {
      // A missing AppModule fails here at build time, and the message carries the module's class
      // name.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // Without setUtilModule this default is the module used.
      if (utilModule == null) {
        this.utilModule = new FolioModule();
      }
      return new DaggerAppInjector(this);
    }

    public AppInjectorBuilder setUtilModule(FolioModule utilModule) {
      this.utilModule = checkNotNull(utilModule);
      return this;
    }

    public AppInjectorBuilder setAppModule(AppModule appModule) {
      this.appModule = checkNotNull(appModule);
      return this;
    }
  }
}

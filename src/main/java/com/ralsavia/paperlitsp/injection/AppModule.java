/*
 * Holds the SPApplication passed to its constructor and hands out app-wide objects from it. Some
 * methods build a new instance on every call, some return what a getInstance accessor gives, and
 * the bind methods return their argument typed as an interface. The Provide*Factory classes in
 * this package call these methods once per get and reject a null result. Methods without public
 * can be called only from this package. The application reference is the only state, so call order
 * does not matter, except that bindIssueActions depends on whichever activity is current when it
 * runs.
 */
package com.ralsavia.paperlitsp.injection;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralsavia.billing.BillingManager;
import com.ralsavia.billing.BillingManagerFactory;
import com.ralsavia.billing.adapter.BillingAdapter;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.app.AuthorizationVerifier;
import com.ralsavia.paperlitsp.app.ConfigUrlSource;
import com.ralsavia.paperlitsp.app.config.SPConfigurationView;
import com.ralsavia.paperlitsp.navigation.RalsaviaUriHandler;
import com.ralsavia.paperlitsp.navigation.ReaderNavigator;
import com.ralsavia.paperlitsp.di.NativeHomePresenter;
import com.ralsavia.paperlitsp.di.NativeHomeView;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.paperlitsp.app.support.image.SPImageLoader;
import com.ralsavia.paperlitsp.model.FolioDownloadController;
import com.ralsavia.paperlitsp.interactor.PageLoader;
import com.ralsavia.paperlitsp.interactor.PageLoaderImpl;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActionsPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenterImpl;
import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplateResolver;
import com.ralsavia.paperlitsp.service.LocalStore;
import com.ralsavia.paperlitsp.service.SPLocalStore;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.FolioNavigator;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.remote.config.ConfigUrlProvider;
import com.ralsavia.reader.executor.MainThreadExecutor;
import com.ralsavia.reader.model.ContentService;
import com.ralsavia.reader.model.DefaultReaderConfig;
import com.ralsavia.reader.model.DefaultReaderSession;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.ReaderConfig2;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.archive.LocalIssueArchive;
import com.ralsavia.reader.model.catalog.adapter.CatalogAdapter;
import com.ralsavia.reader.model.document.adapter.DocAdapter;
import com.ralsavia.reader.model.renderer.adapter.RendererAdapter;
import com.ralsavia.reader.model.toc.selection.TocSelection;
import com.ralsavia.reader.billing.PurchaseValidator;
import com.ralsavia.reader.purchase.PurchaseValidatorImpl;
import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;
import com.ralsavia.reader.receiver.UrlTargetReceiver;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.worker.AndroidThreadPool;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;
import com.ralsavia.reader.worker.WorkerThread;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.AuthorizationHandler;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.util.image.DefaultMenuProvider;
import com.ralsavia.reader.util.image.MenuProvider;

/**
 * App level shared objects
 *
 */
public class AppModule {

    /**
     * Set once by the constructor and never null-checked here. Every provider that needs a Context
     * reads it, so a null application fails only when such a provider runs, or in
     * ProvideApplicationFactory.get.
     */
    private final SPApplication application;

    public AppModule(SPApplication application) {
        this.application = application;
    }

    public SPApplication getApplication() {
        return application;
    }

    /**
     * Just calls a visible constructor
     * */
    public AuthorizationHandler provideUtil() {
        return new AuthorizationVerifier();
    }

    /**
     * Builds a new CouponRedeemer on every call, so ProvideViewFactory never hands out the same
     * instance twice.
     */
    public CouponRedeemer provideView() {
        return new CouponRedeemer();
    }

    public ProductListView provideViewPager() {
        return new NewsstandTemplateResolver();
    }

    /**
     * Returns the same ApiClient typed as RalsaviaService. bindModel does the same for
     * ContentService, so both lookups reach one object whenever the supplied client is shared.
     */
    public RalsaviaService bindEventBus(ApiClient util){
        return util;
    }


    /**
     * Builds a new WorkerThread on every call and keeps no reference to it, so the caller owns the
     * returned thread.
     */
    public WorkerThread provideFolio(){
        return new WorkerThread();
    }


    public ShareChecker provideDownloadManager(){
        return new RalsaviaUriHandler();
    }

    /**
     * Reads the current activity at call time and casts it to FragmentActivity, so this throws
     * ClassCastException when the current activity is of another type. That activity and the given
     * ShareListener go to a new IssueActionsPresenter.
     */
    IssueActions bindIssueActions(final ShareListener listener){
        return new IssueActionsPresenter((FragmentActivity) ReaderApplication.getCurrentActivity(), listener);
    }

    /**
     * The injected IssueDetailsPresenterImpl is returned unchanged as IssueDetailsPresenter.
     */
    IssueDetailsPresenter bindPresenter(IssueDetailsPresenterImpl impl){
        return impl;
    }

    /**
     * Builds a new DefaultReaderSession per call, exposed as ReaderConfig2. bindModelRepository
     * below likewise builds a new DefaultReaderConfig each time.
     */
    public ReaderConfig2 provideIssueRepository(){
        return new DefaultReaderSession();
    }

    public ReaderConfig bindModelRepository(){
        return new DefaultReaderConfig();
    }

    /**
     * The Context handed out is the SPApplication object itself, not the result of
     * getApplicationContext, which provideCache and the billing providers use instead.
     */
    public Context provideContext(){ return application; }

    public ArchiveManager provideDataStore(){
        return new LocalIssueArchive(application);
    }

    public NotificationHelper provideUtilAt(){
        return new NotificationHelper(application);
    }

    /**
     * LocalBroadcastManager.getInstance returns the one manager for the process, so every caller
     * sends and receives on the same in-process broadcast channel.
     */
    public LocalBroadcastManager provideBroadcastManager(){
        return LocalBroadcastManager.getInstance(application);
    }

    /**
     * Delegates to AnalyticsManager.getInstance instead of constructing. provideNetworkHelper,
     * provideBillingDomain and provideBillingManager below also delegate to getInstance accessors.
     */
    public AnalyticsManager provideSettings(){
        return AnalyticsManager.getInstance();
    }

    public CacheManager provideNetworkHelper(){
        return CacheManager.getInstance(application);
    }

    public BitmapLoader provideResourcesHelper(){
        return new BitmapLoader(application.getResources(), application.getAssets());
    }

    public AppState provideDisplayInfo(){
        WindowManager manager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the empty DisplayMetrics in place from the default display. It has to
        // run before AppState.create, which receives the filled metrics together with the display.
        display.getMetrics(metrics);
        return AppState.create(application, metrics, display);
    }


    /**
     * Returns the AndroidThreadPool accessor result typed as TaskExecutor. provideFolioStore below
     * does the same with MainThreadExecutor typed as TaskRunner.
     */
    public TaskExecutor provideFolioDocument() {
        return AndroidThreadPool.getInstance();
    }


    public TaskRunner provideFolioStore() {
        return MainThreadExecutor.getInstance();
    }

    public AppConfiguration2 provideConfiguration() {
        // AppUtils looks up the configuration source from the application, and a new
        // AppConfiguration2 is built from both on every call.
        return new AppConfiguration2(application, AppUtils.getConfigurationSource(application));
    }

    public SessionData provideBillingDomain() {
        return SessionData.getInstance(application);
    }

    public PurchaseResult provideBillingManager() {
        return PurchaseResult.getInstance(application);
    }

    TocSelection provideTocSelection(){
        return new TocSelection();
    }

    public RendererAdapter provideRendererAdapter(){
        return new RendererAdapter();
    }

    public DocAdapter provideDocAdapter(){
        return new DocAdapter();
    }

    public CatalogAdapter provideCatalogAdapter(){
        return new CatalogAdapter();
    }

    /**
     * The injected implementation is returned unchanged as PageLoader. bindImageLoader,
     * bindFolioPresenter, bindShareListener and bindNativeHomeView below follow the same pattern.
     */
    public PageLoader bindPageLoader(PageLoaderImpl impl){
        return impl;
    }



    public ImageLoader bindImageLoader(SPImageLoader impl){
        return impl;
    }

    public ConfigurationView provideAppConfig() {
        return new SPConfigurationView(application);
    }

    PurchaseValidator bindFolioPresenter(PurchaseValidatorImpl impl){
        return impl;
    }

    FolioNavigator provideFolioActivityHelper(){
        return new FolioDownloadController();
    }

    ConfigUrlProvider provideFolioBinder(){
        return new ConfigUrlSource();
    }

    ShareListener bindShareListener(ReaderNavigator navigator){
        return navigator;
    }

    UrlPPBTBroadcastReceiver provideReceiver(){
        return new UrlTargetReceiver();
    }

    NativeHomeView bindNativeHomeView(NativeHomePresenter presenter){
        return presenter;
    }

    ContentService bindModel(ApiClient client){
        return client;
    }

    MenuProvider provideFileUtil(){
        return new DefaultMenuProvider();
    }

    /**
     * The manager comes from the caller and is passed to TransactionCache.getInstance.
     * ProvideBillingServiceFactory obtains it from its BillingManager provider before calling
     * this.
     */
    TransactionCache provideBillingServices(BillingManager manager) {
        return TransactionCache.getInstance(manager);
    }

    /**
     * Uses getApplicationContext rather than the application field directly, as do
     * provideBillingAdapter and provideBilling below.
     */
    LocalStore provideCache(){
        return new SPLocalStore(application.getApplicationContext());
    }

    BillingAdapter provideBillingAdapter(){
        return BillingAdapter.getInstance(application.getApplicationContext());
    }

    /**
     * BillingManagerFactory.create runs on every call, so each ProvideBillingFactory.get yields
     * whatever that factory builds for the application context.
     */
    BillingManager provideBilling() {
        return BillingManagerFactory.create(application.getApplicationContext());
    }
}

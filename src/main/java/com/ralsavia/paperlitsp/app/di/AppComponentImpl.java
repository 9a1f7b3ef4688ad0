/*
 * Builds the object graph behind ReaderComponent and uses it to fill ReaderActivity fields.
 * Builder collects the required AppModule and supplies a UtilModule itself, build calls the
 * private constructor, and initialize runs once to create a chain of Providers in which later
 * factories receive earlier providers as inputs. onContent, the one entry point, hands a
 * ReaderActivity to the members injector built last. Providers wrapped in DoubleCheck keep one
 * instance per component; the rest call their factory on every get.
 */
package com.ralsavia.paperlitsp.app.di;

import android.content.Context;

import com.ralsavia.hpubreader.reader.activity.ReaderActivity;
import com.ralsavia.hpubreader.reader.activity.ReaderActivityMembersInjector;
import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.api.DependencyFactory;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.di.NativeHomePresenter;
import com.ralsavia.paperlitsp.di.NativeHomePresenterFactory;
import com.ralsavia.paperlitsp.di.NativeHomeView;
import com.ralsavia.paperlitsp.app.helper.PresenterHelper;
import com.ralsavia.paperlitsp.app.helper.PresenterHelperFactory;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.paperlitsp.app.support.image.SPImageLoader;
import com.ralsavia.paperlitsp.app.support.image.SPImageLoaderFactory;
import com.ralsavia.paperlitsp.injection.AppModule;
import com.ralsavia.paperlitsp.injection.ArchiveFactory;
import com.ralsavia.paperlitsp.injection.ContextFactory;
import com.ralsavia.paperlitsp.injection.CoreFactory;
import com.ralsavia.paperlitsp.injection.DomainRepositoryFactory;
import com.ralsavia.paperlitsp.injection.DomainServiceFactory;
import com.ralsavia.paperlitsp.injection.IssueFactory;
import com.ralsavia.paperlitsp.injection.PreferenceFactory;
import com.ralsavia.paperlitsp.injection.ProvideApplicationFactory;
import com.ralsavia.paperlitsp.injection.ProvideConfigurationFactory;
import com.ralsavia.paperlitsp.injection.ProvideDownloadFactory;
import com.ralsavia.paperlitsp.injection.ProvideDownloadManagerFactory;
import com.ralsavia.paperlitsp.injection.ProvideEventBusFactory;
import com.ralsavia.paperlitsp.injection.ProvideFolioFactory;
import com.ralsavia.paperlitsp.injection.ProvideLoaderFactory;
import com.ralsavia.paperlitsp.injection.ProvideNavigatorFactory;
import com.ralsavia.paperlitsp.injection.ProvideReaderFactory;
import com.ralsavia.paperlitsp.injection.ProvideSubscriptionFactory;
import com.ralsavia.paperlitsp.injection.ProvideUtilFactory;
import com.ralsavia.paperlitsp.injection.PublicationProvider;
import com.ralsavia.paperlitsp.injection.ReaderDatabaseFactory;
import com.ralsavia.paperlitsp.injection.ReaderFactory;
import com.ralsavia.paperlitsp.injection.SettingsFactory;
import com.ralsavia.paperlitsp.injection.UtilFactory;
import com.ralsavia.paperlitsp.injection.UtilModule;
import com.ralsavia.paperlitsp.navigation.ReaderNavigator;
import com.ralsavia.paperlitsp.navigation.ReaderNavigatorFactory;
import com.ralsavia.paperlitsp.domain.image.ImageTaskQueue;
import com.ralsavia.paperlitsp.domain.image.ImageTaskQueueFactory;
import com.ralsavia.paperlitsp.domain.interactor.AuthStore;
import com.ralsavia.paperlitsp.domain.interactor.AuthStoreFactory;
import com.ralsavia.paperlitsp.domain.interactor.TokenStore;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenterFactory;
import com.ralsavia.paperlitsp.model.IssueModelLoader;
import com.ralsavia.paperlitsp.model.IssueModelLoaderProvider;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.model.toc.selection.TocSelection;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;
import com.ralsavia.reader.worker.WorkerThread;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponentImpl implements ReaderComponent {

    /**
     * Built last in initialize from seven providers; onContent relies on it, and the constructor
     * always sets it.
     */
    private MembersInjector<ReaderActivity> hpubComponentInjector;

    /**
     * Each field's declared type, not its name, tells which binding it holds: for example,
     * analyticsProvider supplies CacheManager and httpClientProvider supplies RalsaviaService.
     */
    private Provider<Context> contextProvider;
    private Provider<PurchaseResult> networkDomainProvider;
    private Provider<SessionData> userDomainProvider;
    private Provider<AppConfiguration2> userConfigurationProvider;
    private Provider<CacheManager> analyticsProvider;
    private Provider<AppState> sessionProvider;
    private Provider<TaskExecutor> requestFactoryProvider;
    private Provider<ApiClient> networkClientProvider;
    private Provider<RalsaviaService> httpClientProvider;
    private Provider<KeyBuilder> preferencesProvider;
    private Provider<AuthStore> sessionTokenProvider;
    private Provider<TokenStore> loginProvider;
    private Provider<IssuePresenter> syncProvider;
    private Provider<PublicationService> cacheProvider;
    private Provider<TaskRunner> paymentProvider;
    private Provider<SPApplication> applicationProvider;
    private Provider<WorkerThread> fileStoreProvider;
    private Provider<ImageTaskQueue> settingsProvider;
    private Provider<SPImageLoader> authProvider;
    private Provider<ImageLoader> tokenProvider;
    private Provider<PresenterHelper> profileProvider;
    private Provider<ProcessListener> dataUtilProvider;
    private Provider<ReaderConfig> issuesProvider;
    private Provider<NativeHomePresenter> feedProvider;
    private Provider<NativeHomeView> signInProvider;
    private Provider<ReaderNavigator> dataSourceProvider;
    private Provider<ShareListener> readerDataProvider;
    private Provider<ArchiveManager> issueStoreProvider;
    private Provider<IssueModelLoader> catalogProvider;
    private Provider<IssueRepository> issueRepositoryProvider;
    private Provider<TocSelection> downloadManagerProvider;
    private Provider<ShareChecker> readerManagerProvider;

    /**
     * Private, so instances come only from Builder.build, which has already checked coreModule and
     * filled appModule.
     */
    private AppComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assignment order is required: every create call reads the current provider fields, so moving
     * a line above the providers it takes would hand that factory null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // The seven coreModule bindings from here to requestFactoryProvider are each cached with
        // DoubleCheck, so each module method runs at most once per component, on first get.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.coreModule));
        this.networkDomainProvider = DoubleCheck.provider(DomainServiceFactory.create(builder.coreModule));
        this.userDomainProvider = DoubleCheck.provider(DomainRepositoryFactory.create(builder.coreModule));
        this.userConfigurationProvider = DoubleCheck.provider(ProvideConfigurationFactory.create(builder.coreModule));
        this.analyticsProvider = DoubleCheck.provider(PreferenceFactory.create(builder.coreModule));
        this.sessionProvider = DoubleCheck.provider(ReaderFactory.create(builder.coreModule));
        this.requestFactoryProvider = DoubleCheck.provider(ProvideLoaderFactory.create(builder.coreModule));
        // ApiClient is built from those seven cached providers, so every input it receives is the
        // component-wide instance.
        this.networkClientProvider = DoubleCheck.provider(DependencyFactory.create(contextProvider,
                networkDomainProvider,
                userDomainProvider,
                userConfigurationProvider,
                analyticsProvider,
                sessionProvider,
                requestFactoryProvider)
        );
        // Depends on the cached ApiClient above, so there is one RalsaviaService per component.
        this.httpClientProvider = DoubleCheck.provider(ProvideEventBusFactory.create(builder.coreModule, networkClientProvider));
        // Not cached: each get on preferencesProvider goes back to appModule, and both
        // AuthStoreFactory and PresenterHelperFactory receive this same uncached provider.
        this.preferencesProvider = ProvideUtilFactory.create(builder.appModule);
        // Its only consumer in this component is loginProvider on the next line.
        this.sessionTokenProvider = AuthStoreFactory.create(httpClientProvider, preferencesProvider, requestFactoryProvider);
        this.loginProvider = SettingsFactory.create(builder.appModule, sessionTokenProvider);
        // The IssuePresenter is cached, so only its first creation asks loginProvider for a
        // TokenStore.
        this.syncProvider = DoubleCheck.provider(IssuePresenterFactory.createFactory(httpClientProvider, loginProvider));
        // PublicationService is cached over the cached IssuePresenter, giving one of each per
        // component.
        this.cacheProvider = DoubleCheck.provider(CoreFactory.create(builder.appModule, syncProvider));
        // Three more cached coreModule bindings: TaskRunner, SPApplication and WorkerThread.
        this.paymentProvider = DoubleCheck.provider(ProvideReaderFactory.create(builder.coreModule));
        this.applicationProvider = DoubleCheck.provider(ProvideApplicationFactory.create(builder.coreModule));
        this.fileStoreProvider = DoubleCheck.provider(ProvideFolioFactory.create(builder.coreModule));
        // Left uncached; its only consumer here is the cached SPImageLoader factory, so an
        // ImageTaskQueue is requested when that loader is first built.
        this.settingsProvider = ImageTaskQueueFactory.createFactory(fileStoreProvider);
        // The no-op injector means SPImageLoader gets only its factory arguments, with no field
        // injection.
        this.authProvider = DoubleCheck.provider(SPImageLoaderFactory.create(MembersInjectors.noOp(), applicationProvider,
                analyticsProvider, settingsProvider));
        // Cached on top of the cached SPImageLoader, so both stay single for this component.
        this.tokenProvider = DoubleCheck.provider(ProvideNavigatorFactory.create(builder.coreModule, authProvider));
        // PresenterHelper is uncached and takes six providers, mixing cached ones with the
        // uncached preferencesProvider.
        this.profileProvider = PresenterHelperFactory.create(cacheProvider, requestFactoryProvider, paymentProvider, userConfigurationProvider,
                tokenProvider, preferencesProvider);
        // Nothing in this component caches this ProcessListener provider or profileProvider, so
        // each get on dataUtilProvider goes through UtilFactory and PresenterHelperFactory again
        // instead of reusing an earlier result.
        this.dataUtilProvider = UtilFactory.create(builder.appModule, profileProvider);
        // ReaderConfig and NativeHomePresenter are cached; the uncached NativeHomeView provider
        // after them takes that cached presenter provider.
        this.issuesProvider = DoubleCheck.provider(ArchiveFactory.create(builder.coreModule));
        this.feedProvider = DoubleCheck.provider(NativeHomePresenterFactory.create(issuesProvider, userConfigurationProvider));
        this.signInProvider = ProvideSubscriptionFactory.create(builder.coreModule, feedProvider);
        // ReaderNavigator is cached over the uncached NativeHomeView provider, so only its first
        // creation asks for a view. The ShareListener on the next line is cached over it.
        this.dataSourceProvider = DoubleCheck.provider(ReaderNavigatorFactory.create(signInProvider, userConfigurationProvider));
        this.readerDataProvider = DoubleCheck.provider(ProvideDownloadFactory.create(builder.coreModule, dataSourceProvider));
        this.issueStoreProvider = DoubleCheck.provider(PublicationProvider.create(builder.coreModule));
        // As with SPImageLoader, no field injection is applied. IssueModelLoader and the
        // IssueRepository built from it on the next line are both uncached.
        this.catalogProvider = IssueModelLoaderProvider.create(MembersInjectors.noOp(), httpClientProvider, analyticsProvider,
                        requestFactoryProvider, paymentProvider);
        this.issueRepositoryProvider = IssueFactory.create(builder.appModule, catalogProvider);
        this.downloadManagerProvider = DoubleCheck.provider(ReaderDatabaseFactory.create(builder.coreModule));
        // ShareChecker is not cached, unlike the TocSelection above it.
        this.readerManagerProvider = ProvideDownloadManagerFactory.create(builder.coreModule);
        // Argument order must match ReaderActivityMembersInjector.create; all seven provider types
        // differ, so a swap fails to compile.
        this.hpubComponentInjector = ReaderActivityMembersInjector
                .create(dataUtilProvider, readerDataProvider, issueStoreProvider, issueRepositoryProvider, downloadManagerProvider,
                        userConfigurationProvider, readerManagerProvider);
    }

    @Override
    public void onContent(ReaderActivity content) {
        // Each call injects the given ReaderActivity through the injector built in initialize,
        // with uncached bindings resolved anew.
        hpubComponentInjector.injectMembers(content);
    }

    /**
     * Calling build twice yields two components with separate DoubleCheck caches but the same
     * module objects, since the UtilModule created on the first build is kept.
     */
    public static final class Builder {

        private AppModule coreModule;

        private UtilModule appModule;

        private Builder() {}

        public ReaderComponent build() {
            // coreModule has no default: forgetting coreModule(...) fails here with
            // IllegalStateException naming AppModule's canonical class name.
            if (coreModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            // No setter exists for appModule, so this branch supplies a new UtilModule on the
            // first build.
            if (appModule == null) {
                this.appModule = new UtilModule();
            }
            return new AppComponentImpl(this);
        }

        public Builder coreModule(AppModule coreModule) {
            // Preconditions.checkNotNull throws NullPointerException on null, so a null module is
            // rejected at the setter rather than in build.
            this.coreModule = Preconditions.checkNotNull(coreModule);
            return this;
        }
    }
}

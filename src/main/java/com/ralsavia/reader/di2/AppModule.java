/*
 * Supplies the reader's app-wide objects. Most provide methods build a new object on each call,
 * several of them from the ReaderApplication held since construction. Three methods only return
 * the object they receive, typed as an interface. Two methods get their objects from providers
 * that are set later through setNavigation, so that call must come before provideSyncManager or
 * provideSubscription is used. Each Factory class in this package wraps one of these methods.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.listener.ItemClickListener;
import com.ralsavia.reader.billing.DefaultPurchaseValidator;
import com.ralsavia.reader.billing.PurchaseValidator;
import com.ralsavia.reader.fragment.ReaderPanel;
import com.ralsavia.reader.fragment.TableOfContentsFragment;
import com.ralsavia.reader.model.DefaultReaderConfig;
import com.ralsavia.reader.model.DefaultReaderSession;
import com.ralsavia.reader.model.DeviceInfo;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.ReaderSession;
import com.ralsavia.reader.model.issue.IssueDetails;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;
import com.ralsavia.reader.receiver.UrlTargetReceiver;
import com.ralsavia.reader.remote.config.ConfigUrlProvider;
import com.ralsavia.reader.remote.config.DefaultConfigUrlProvider;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.worker.WorkerThread;
import com.ralsavia.reader.util.AuthorizationHandler;
import com.ralsavia.reader.util.AuthorizationProcedure;
import com.ralsavia.reader.util.DefaultKeyBuilder;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.UpdateChecker;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.util.image.DefaultMenuProvider;
import com.ralsavia.reader.util.image.MenuProvider;

import javax.inject.Provider;

public class AppModule {

    /**
     * The application whose resources and assets feed BitmapLoader, and which ItemClickListener
     * and DefaultConfigUrlProvider receive in their constructors.
     */
    private final ReaderApplication app;
    /** The app's navigator and link handler, handed in once the app graph holds them. */
    private Provider<ShareListener> navigator;
    /**
     * Null until setNavigation runs, the same as the navigator provider above it.
     */
    private Provider<ShareChecker> linkHandler;

    public AppModule(ReaderApplication app) {
        this.app = app;
    }

    /**
     * Only stores the two providers; their get() is not called until provideSyncManager or
     * provideSubscription asks for an object.
     */
    public void setNavigation(Provider<ShareListener> navigator, Provider<ShareChecker> linkHandler) {
        this.navigator = navigator;
        this.linkHandler = linkHandler;
    }

    public AuthorizationHandler provideStorage() {
        return new AuthorizationProcedure();
    }

    public BitmapLoader provideResourceLoader() {
        return new BitmapLoader(app.getResources(), app.getAssets());
    }


    public ReaderSession provideSession() {
        return new DefaultReaderSession();
    }

    public ReaderConfig provideLibrary() {
        return new DefaultReaderConfig();
    }

    public WorkerThread provideFolioReader() {
        return new WorkerThread();
    }

    /**
     * Returns the given IssueDetails unchanged so that it can be injected as an IssueRepository;
     * provideSource and provideDownloader below do the same for their types.
     */
    IssueRepository provideIssue(IssueDetails details) {
        return details;
    }

    ProcessListener provideSource(UpdateChecker checker) {
        return checker;
    }

    PurchaseValidator provideDownloader(DefaultPurchaseValidator validator) {
        return validator;
    }

    ItemClickListener provideFolioPresenter() {
        return new ItemClickListener(app);
    }

    ConfigUrlProvider provideReaderStore() {
        return new DefaultConfigUrlProvider(app);
    }

    ReaderPanel provideFragmentFactory() {
        return new TableOfContentsFragment();
    }

    UrlPPBTBroadcastReceiver provideReceiver() {
        return new UrlTargetReceiver();
    }

    ShareListener provideSyncManager() {
        // Throws NullPointerException if setNavigation has not run, because navigator is still
        // null; each call asks the provider again.
        return navigator.get();
    }

    KeyBuilder provideLogger() {
        return new DefaultKeyBuilder();
    }

    DeviceInfo provideDeviceInfo() {
        return new DeviceInfo();
    }

    MenuProvider provideFileStore() {
        return new DefaultMenuProvider();
    }

    ShareChecker provideSubscription() {
        // Follows the same rule as provideSyncManager, but through linkHandler.
        return linkHandler.get();
    }

}

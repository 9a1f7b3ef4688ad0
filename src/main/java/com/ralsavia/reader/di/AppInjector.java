/*
 * Declares every kind of object that can receive dependencies from the application graph. There is
 * one inject overload per target type. Each overload takes an instance the caller has already
 * built and fills its injected members in place. DaggerAppInjector implements this by passing each
 * argument to a members injector it built once at construction. Java picks the overload from the
 * argument's static type, so an object held as a supertype goes through that supertype's overload.
 */
package com.ralsavia.reader.di;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.chrome.ReaderChromeController;
import com.ralsavia.reader.fragment.BaseSelectionFragment;
import com.ralsavia.reader.fragment.BookmarksFragment;
import com.ralsavia.reader.fragment.DownloadProgressFragment;
import com.ralsavia.reader.fragment.SearchFragment;
import com.ralsavia.reader.fragment.archive.holder.ArchiveViewHolder;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.archive.LocalIssueArchive;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.folio.action.Action;
import com.ralsavia.reader.remote.cache.CacheTarget;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.image.ConfigurableMenuBuilder;
import com.ralsavia.reader.util.navigation.SidebarNavigationHelper;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.reader.view.folio.FolioWebViewClient;
import com.ralsavia.reader.view.folio.PageImageView;
import com.ralsavia.reader.view.folio.overlay.OverlayView;
import com.ralsavia.reader.view.gesture.ReaderGestureListener;

/**
 * Nothing is constructed here. Each method only fills fields of an existing object, so the caller
 * must invoke the matching overload before it reads those fields.
 */
public interface AppInjector {
    /**
     * ReaderActivity and AbstractReaderActivity have separate overloads. In DaggerAppInjector the
     * first receives only the ReaderConfig provider and the second receives five providers.
     */
    void inject(ReaderActivity activity);
    void inject(Action action);
    void inject(AppConfig appConfig);
    /**
     * DaggerAppInjector injects nothing for ArchiveManager because this call goes to a no-op
     * members injector.
     */
    void inject(ArchiveManager archiveManager);
    void inject(LocalIssueArchive localIssueArchive);
    void inject(PPIssueFolio issueFolio);
    void inject(AbstractReaderActivity abstractReaderActivity);
    void inject(ReaderApplication readerApplication);
    void inject(CacheManager cacheManager);
    void inject(PPInterstitialAdActivity ppInterstitialAdActivity);

    void inject(ReaderChromeController readerChromeController);

    void inject(SidebarNavigationHelper sidebarNavigationHelper);

    void inject(ConfigurableMenuBuilder configurableMenuBuilder);

    void inject(PPPdfReaderActivity ppPdfReaderActivity);

    void inject(PPFolioReaderActivity ppFolioReaderActivity);

    void inject(CacheTarget cacheTarget);

    void inject(BillingService billingService);

    void inject(BaseSelectionFragment baseSelectionFragment);

    void inject(BookmarksFragment bookmarksFragment);

    void inject(DownloadProgressFragment downloadProgressFragment);

    void inject(SearchFragment searchFragment);

    void inject(ReaderGestureListener readerGestureListener);

    void inject(PPReaderView ppReaderView);

    void inject(FolioWebViewClient folioWebViewClient);

    void inject(PageImageView pageImageView);

    void inject(OverlayView overlayView);

    void inject(ArchiveViewHolder archiveViewHolder);
}

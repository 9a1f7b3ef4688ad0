/*
 * Fills seven fields of a PPPdfReaderActivity, one from each of seven providers taken in
 * constructor order. The static create and the constructor are equivalent. injectMembers pulls a
 * value from every provider each time it runs, and it fixes which provider feeds which target
 * field; matching names play no part.
 */
package com.ralsavia.reader.activity;

import dagger.MembersInjector;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.util.image.MenuProvider;
import javax.inject.Provider;

public final class PdfReaderActivityMembersInjector implements MembersInjector<PPPdfReaderActivity> {
    private final Provider<ReaderConfig> config;
    private final Provider<ProcessListener> contentManager;
    private final Provider<ShareListener> downloadService;
    private final Provider<MenuProvider> pdfLoader;
    private final Provider<ShareChecker> imageCache;
    private final Provider<IssueRepository> issueRepository;
    private final Provider<BitmapLoader> adManager;

    /**
     * provider through provider7 must be the ReaderConfig, ProcessListener, ShareListener,
     * MenuProvider, ShareChecker, IssueRepository and BitmapLoader providers, in that order. The
     * asserts run only with assertions enabled.
     */
    public PdfReaderActivityMembersInjector(Provider<ReaderConfig> provider, Provider<ProcessListener> provider2, Provider<ShareListener> provider3, Provider<MenuProvider> provider4, Provider<ShareChecker> provider5, Provider<IssueRepository> provider6, Provider<BitmapLoader> provider7) {
        assert provider != null;
        this.config = provider;
        assert provider2 != null;
        this.contentManager = provider2;
        assert provider3 != null;
        this.downloadService = provider3;
        assert provider4 != null;
        this.pdfLoader = provider4;
        assert provider5 != null;
        this.imageCache = provider5;
        assert provider6 != null;
        this.issueRepository = provider6;
        assert provider7 != null;
        this.adManager = provider7;
    }

    public static MembersInjector<PPPdfReaderActivity> create(Provider<ReaderConfig> provider, Provider<ProcessListener> provider2, Provider<ShareListener> provider3, Provider<MenuProvider> provider4, Provider<ShareChecker> provider5, Provider<IssueRepository> provider6, Provider<BitmapLoader> provider7) {
        return new PdfReaderActivityMembersInjector(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    @Override
    public void injectMembers(PPPdfReaderActivity pPPdfReaderActivity) {
        // A null target is rejected before any provider is called.
        if (pPPdfReaderActivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Provider fields pair with target fields by position, not by name: config feeds
        // readerModel, contentManager feeds issueManager, downloadService feeds statsReporter,
        // pdfLoader feeds toolbarFactory, imageCache feeds externalLinkHandler, and adManager
        // feeds downloadManager.
        pPPdfReaderActivity.readerModel = this.config.get();
        pPPdfReaderActivity.issueManager = this.contentManager.get();
        pPPdfReaderActivity.statsReporter = this.downloadService.get();
        pPPdfReaderActivity.toolbarFactory = this.pdfLoader.get();
        pPPdfReaderActivity.externalLinkHandler = this.imageCache.get();
        pPPdfReaderActivity.issueRepository = this.issueRepository.get();
        pPPdfReaderActivity.downloadManager = this.adManager.get();
    }
}

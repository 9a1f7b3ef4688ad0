/*
 * Maps interfaces used by the reader and its presenters onto their implementations, mostly with
 * bind methods that return the injected implementation unchanged. The object requested by
 * interface is therefore the same one the implementation's provider gave. Only provideFontManager
 * and provideTableOfContentsFragment produce objects themselves: one through
 * SPKeyBuilder.getInstance and one through a new dialog fragment. The module holds no state, so
 * call order does not matter. All its methods are package-private, so only code in this package,
 * such as ProvideIssueBarFactory and ProvideIssueFactory, can call them.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitsp.app.support.NetworkReceiver;
import com.ralsavia.paperlitsp.app.support.SPKeyBuilder;
import com.ralsavia.paperlitsp.app.helper.PresenterHelper;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.domain.interactor.AuthStore;
import com.ralsavia.paperlitsp.domain.interactor.TokenStore;
import com.ralsavia.paperlitsp.interactor.ArticleLoader;
import com.ralsavia.paperlitsp.interactor.ArticleLoaderImpl;
import com.ralsavia.paperlitsp.domain.loader.BookmarkLoader;
import com.ralsavia.paperlitsp.domain.loader.BookmarkLoaderImpl;
import com.ralsavia.paperlitsp.domain.loader.DocumentLoader;
import com.ralsavia.paperlitsp.domain.loader.DocumentLoaderImpl;
import com.ralsavia.paperlitsp.interactor.IssuesLoader;
import com.ralsavia.paperlitsp.interactor.IssuesLoaderImpl;
import com.ralsavia.paperlitsp.interactor.ItemsLoader;
import com.ralsavia.paperlitsp.interactor.ItemsLoaderImpl;
import com.ralsavia.paperlitsp.domain.loader.PageSourceLoader;
import com.ralsavia.paperlitsp.domain.loader.PageSourceLoaderImpl;
import com.ralsavia.paperlitsp.domain.loader.SearchLoader;
import com.ralsavia.paperlitsp.domain.loader.SearchLoaderImpl;
import com.ralsavia.paperlitsp.domain.loader.SectionLoader;
import com.ralsavia.paperlitsp.domain.loader.SectionLoaderImpl;
import com.ralsavia.paperlitsp.model.IssueModelLoader;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.fragment.ReaderPanel;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.util.NetworkListener;
import com.ralsavia.reader.util.ProcessListener;

/**
 * Toolbox shared objects
 */
public class UtilModule {

    PageSourceLoader bindPageSource(PageSourceLoaderImpl source) {
        return source;
    }

    ItemsLoader bindIssueCallback(ItemsLoaderImpl listener){
        return listener;
    }

    /**
     * Issue data repository
     */
    IssueRepository bindIssueModel(IssueModelLoader repository){
        return repository;
    }


    DocumentLoader bindDocumentPresenter(DocumentLoaderImpl present) {
        return present;
    }

    /**
     * Delegates to SPKeyBuilder.getInstance rather than constructing, and is the method
     * ProvideUtilFactory calls for KeyBuilder.
     */
    KeyBuilder provideFontManager(){
        return SPKeyBuilder.getInstance();
    }

    SectionLoader bindSectionPresenter(SectionLoaderImpl section){
        return section;
    }

    /**
     * Builds a new SPTableOfContentsDialogFragment on every call, so each caller gets its own
     * fragment typed as ReaderPanel.
     */
    ReaderPanel provideTableOfContentsFragment(){
        return new SPTableOfContentsDialogFragment();
    }

    IssuesLoader bindTocPresenter(IssuesLoaderImpl presenter){
        return presenter;
    }


    ArticleLoader bindArticlePresenter(ArticleLoaderImpl impl){
        return impl;
    }

    SearchLoader bindSearchPresenter(SearchLoaderImpl impl){
        return impl;
    }

    BookmarkLoader bindBookmarkPresenter(BookmarkLoaderImpl impl){
        return impl;
    }

    /**
     * The AuthStore passed in is returned itself as TokenStore, not wrapped.
     */
    TokenStore bindTokenStore(AuthStore store){
        return store;
    }

    ProcessListener bindProcessListener(PresenterHelper helper){
        return helper;
    }

    /**
     * An IssuePresenter serves as the PublicationService; the presenter object is returned itself,
     * so analytics calls reach that presenter directly.
     */
    PublicationService bindAnalytics(IssuePresenter presenter){
        return presenter;
    }

    NetworkListener bindNetworkListener(NetworkReceiver receiver){
        return receiver;
    }

}

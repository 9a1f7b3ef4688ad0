/*
 * Dagger factory that builds a new ContentListPresenter on each get(), passing it the PageLoader
 * taken from its provider at that moment.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactor.PageLoader;

import javax.inject.Provider;

public final class SettingsPresenterFactory implements dagger.internal.Factory<ContentListPresenter> {
    private final Provider<PageLoader> pageLoaderProvider;

    public SettingsPresenterFactory(Provider<PageLoader> pageLoaderProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider fails when
        // get() runs.
        assert pageLoaderProvider != null;
        this.pageLoaderProvider = pageLoaderProvider;
    }

    @Override
    public ContentListPresenter get() {
        return new ContentListPresenter(
                pageLoaderProvider.get());
    }

    public static dagger.internal.Factory<ContentListPresenter> create(Provider<PageLoader> pageLoaderProvider) {
        return new SettingsPresenterFactory(pageLoaderProvider);
    }
}

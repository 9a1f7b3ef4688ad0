/*
 * Dagger members injector for SearchFragment. Each injectMembers call fills the searchHelper field
 * with a fresh get() from the provider, and create wraps a provider in a new injector.
 */
package com.ralsavia.reader.fragment;

import com.ralsavia.reader.activity.folioreader.listener.ItemClickListener;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
    private final Provider<ItemClickListener> presenterProvider;

    public SearchFragment_MembersInjector(Provider<ItemClickListener> presenterProvider) {
        // Checked only when JVM assertions are enabled; otherwise a null provider fails later,
        // inside injectMembers.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(SearchFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.searchHelper = presenterProvider.get();
    }

    public static MembersInjector<SearchFragment> create(Provider<ItemClickListener> presenterProvider) {
        return new SearchFragment_MembersInjector(presenterProvider);
    }
}

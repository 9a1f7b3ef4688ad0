/*
 * Dagger members injector that fills the tocFragment field of a ReaderChromeController from a
 * ReaderPanel provider; create and the constructor build it, and injectMembers asks the provider
 * for a panel again on each call.
 */
package com.ralsavia.reader.chrome;

import dagger.MembersInjector;

import com.ralsavia.reader.fragment.ReaderPanel;

import javax.inject.Provider;

public final class ReaderFragmentInjector implements MembersInjector<ReaderChromeController> {

    private final Provider<ReaderPanel> fragmentProvider;

    public ReaderFragmentInjector(Provider<ReaderPanel> fragmentProvider) {
        // This check only runs when the VM has assertions enabled.
        assert (fragmentProvider != null);
        this.fragmentProvider = fragmentProvider;
    }

    public static MembersInjector<ReaderChromeController> create(Provider<ReaderPanel> fragmentProvider) {
        return new ReaderFragmentInjector(fragmentProvider);
    }

    @Override
    public void injectMembers(final ReaderChromeController instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.tocFragment = fragmentProvider.get();
        }
    }
}

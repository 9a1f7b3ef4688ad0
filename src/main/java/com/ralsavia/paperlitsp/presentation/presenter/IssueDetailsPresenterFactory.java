/*
 * Dagger factory that creates an IssueDetailsPresenterImpl with its no-argument constructor on
 * each get call and then runs the supplied MembersInjector over it to fill the @Inject fields.
 * This field injection runs after the constructor's own FragmentInjector.inject call.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class IssueDetailsPresenterFactory implements Factory<IssueDetailsPresenterImpl> {
    private final MembersInjector<IssueDetailsPresenterImpl> provider;

    public IssueDetailsPresenterFactory(MembersInjector<IssueDetailsPresenterImpl> provider) {
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public IssueDetailsPresenterImpl get() {
        return MembersInjectors.injectMembers(provider, new IssueDetailsPresenterImpl());
    }

    public static Factory<IssueDetailsPresenterImpl> createProvider(MembersInjector<IssueDetailsPresenterImpl> provider) {
        return new IssueDetailsPresenterFactory(provider);
    }
}

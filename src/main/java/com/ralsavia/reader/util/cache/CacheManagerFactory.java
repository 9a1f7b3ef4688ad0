/*
 * A Dagger members injector for CacheManager. create() wraps the provider, and injectMembers,
 * called on a CacheManager that is already built, sets its package-visible issuePrototype field
 * from provider.get().
 */
package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.model.issue.IssueRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills CacheManager's issuePrototype after construction.
 */
public final class CacheManagerFactory implements MembersInjector<CacheManager> {
    private final Provider<IssueRepository> issueProvider;

    public CacheManagerFactory(Provider<IssueRepository> provider) {
        assert provider != null;
        this.issueProvider = provider;
    }

    public static MembersInjector<CacheManager> create(Provider<IssueRepository> provider) {
        return new CacheManagerFactory(provider);
    }

    @Override
    public void injectMembers(CacheManager cacheManager) {
        if (cacheManager == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether the repository is shared depends on how it
        // is bound.
        cacheManager.issuePrototype = this.issueProvider.get();
    }
}

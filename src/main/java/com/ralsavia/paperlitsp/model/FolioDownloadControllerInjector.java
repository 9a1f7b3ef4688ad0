/*
 * Dagger members injector for FolioDownloadController: each injectMembers call fills the
 * controller's issueRepository with a fresh get() from the provider.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.reader.model.issue.IssueRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FolioDownloadControllerInjector implements MembersInjector<FolioDownloadController> {
    private final Provider<IssueRepository> issueRepositoryProvider;

    public FolioDownloadControllerInjector(Provider<IssueRepository> issueRepositoryProvider) {
        // This is checked only when assertions are enabled; otherwise a null provider fails on the
        // first injection.
        assert issueRepositoryProvider != null;
        this.issueRepositoryProvider = issueRepositoryProvider;
    }

    public static MembersInjector<FolioDownloadController> create(Provider<IssueRepository> issueRepositoryProvider) {
        return new FolioDownloadControllerInjector(issueRepositoryProvider);
    }

    @Override
    public void injectMembers(FolioDownloadController target) {
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct assignment works because the field is package-private and this injector is in the
        // same package.
        target.issueRepository = issueRepositoryProvider.get();
    }
}

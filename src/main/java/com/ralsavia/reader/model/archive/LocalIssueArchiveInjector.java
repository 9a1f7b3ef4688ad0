/*
 * Dagger members injector that sets LocalIssueArchive's package-private issuePrototype from the
 * provider on each injectMembers call, with create as its factory. Injection has to happen before
 * downloadIssue, whose clone step reads that field. A null target throws NullPointerException,
 * while the provider check is an assert that runs only when assertions are enabled.
 */
package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.issue.IssueRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LocalIssueArchiveInjector implements MembersInjector<LocalIssueArchive> {
    private final Provider<IssueRepository> issueTemplateProvider;

    public LocalIssueArchiveInjector(Provider<IssueRepository> provider) {
        assert provider != null;
        this.issueTemplateProvider = provider;
    }

    public static MembersInjector<LocalIssueArchive> create(Provider<IssueRepository> provider) {
        return new LocalIssueArchiveInjector(provider);
    }

    @Override
    public void injectMembers(LocalIssueArchive localIssueArchive) {
        if (localIssueArchive == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        localIssueArchive.issuePrototype = this.issueTemplateProvider.get();
    }
}

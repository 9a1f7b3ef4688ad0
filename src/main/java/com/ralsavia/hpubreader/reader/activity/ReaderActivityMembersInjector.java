/*
 * A Dagger members injector for ReaderActivity. It keeps one provider per dependency, and
 * injectMembers calls get on each provider and assigns the result to the matching activity field.
 * Injection has to complete before ReaderActivity.onCreate reads bookmarkStore.
 */
package com.ralsavia.hpubreader.reader.activity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.model.toc.selection.TocSelection;
import com.ralsavia.reader.util.ProcessListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReaderActivityMembersInjector implements MembersInjector<ReaderActivity> {
	private final Provider<ProcessListener>  processListenerProvider;
	private final Provider<ShareListener>  shareListenerProvider;
	private final Provider<ArchiveManager> archiveManagerProvider;
	private final Provider<IssueRepository> issueRepositoryProvider;
	private final Provider<TocSelection> tocSelectionProvider;
	private final Provider<AppConfiguration2> appConfigProvider;
	private final Provider<ShareChecker> shareCheckerProvider;

	/**
	 * The asserts reject null providers only when assertions are enabled; otherwise a null
	 * provider shows up as an exception inside injectMembers.
	 */
	public ReaderActivityMembersInjector(
			Provider<ProcessListener> processListenerProvider,
			Provider<ShareListener> shareListenerProvider,
			Provider<ArchiveManager> archiveManagerProvider,
			Provider<IssueRepository> issueRepositoryProvider,
			Provider<TocSelection> tocSelectionProvider,
			Provider<AppConfiguration2> appConfigProvider,
			Provider<ShareChecker> shareCheckerProvider) {
		assert processListenerProvider != null;
		this.processListenerProvider = processListenerProvider;
		assert shareListenerProvider != null;
		this.shareListenerProvider = shareListenerProvider;
		assert archiveManagerProvider != null;
		this.archiveManagerProvider = archiveManagerProvider;
		assert issueRepositoryProvider != null;
		this.issueRepositoryProvider = issueRepositoryProvider;
		assert tocSelectionProvider != null;
		this.tocSelectionProvider = tocSelectionProvider;
		assert appConfigProvider != null;
		this.appConfigProvider = appConfigProvider;
		assert shareCheckerProvider != null;
		this.shareCheckerProvider = shareCheckerProvider;
	}

	/**
	 * A static factory that forwards the seven providers to the constructor unchanged.
	 */
	public static MembersInjector<ReaderActivity> create(
			Provider<ProcessListener>  processListenerProvider,
			Provider<ShareListener>  shareListenerProvider,
			Provider<ArchiveManager> archiveManagerProvider,
			Provider<IssueRepository> issueRepositoryProvider,
			Provider<TocSelection> tocSelectionProvider,
			Provider<AppConfiguration2> appConfigProvider,
			Provider<ShareChecker> shareCheckerProvider) {
		return new ReaderActivityMembersInjector(
				processListenerProvider,
				shareListenerProvider,
				archiveManagerProvider,
				issueRepositoryProvider,
				tocSelectionProvider,
				appConfigProvider,
				shareCheckerProvider);
	}

	/**
	 * Rejects a null activity before any assignment. Each provider's get is called once per
	 * injection, in field order. This class writes the activity's protected and package-private
	 * fields directly, which works because it shares the activity's package.
	 */
	@Override
	public void injectMembers(ReaderActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.tracker = processListenerProvider.get();
		instance.shareManager = shareListenerProvider.get();
		instance.issueLoader = archiveManagerProvider.get();
		instance.issueDownloader = issueRepositoryProvider.get();
		instance.bookmarkStore = tocSelectionProvider.get();
		instance.toolbarConfig = appConfigProvider.get();
		instance.commandHandler = shareCheckerProvider.get();
	}
}

/*
 * Injects the reader activity's five package-private dependencies, each taken from its own
 * javax.inject Provider. injectMembers fills all five at once, while the static inject methods set
 * a single field each. The provider names differ from the fields they fill: publicationProvider
 * sets issueManager, statsProvider sets statsReporter and externalLinkProvider sets
 * externalLinkHandler.
 */
package com.ralsavia.reader.activity;

import dagger.MembersInjector;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.image.MenuProvider;
import javax.inject.Provider;

/**
 * Providers are fixed at construction; each injection calls get() again, so the provider decides
 * whether activities share an instance.
 */
public final class ReaderActivityMembersInjector2 implements MembersInjector<AbstractReaderActivity> {
    private final Provider<ReaderConfig> readerModelProvider;
    private final Provider<ProcessListener> publicationProvider;
    private final Provider<ShareListener> statsProvider;
    private final Provider<MenuProvider> toolbarFactoryProvider;
    private final Provider<ShareChecker> externalLinkProvider;

    public ReaderActivityMembersInjector2(Provider<ReaderConfig> readerModelProvider,
                                          Provider<ProcessListener> publicationProvider,
                                          Provider<ShareListener> statsProvider,
                                          Provider<MenuProvider> toolbarFactoryProvider,
                                          Provider<ShareChecker> externalLinkProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // stored and fails only when injectMembers calls it.
        assert readerModelProvider != null;
        this.readerModelProvider = readerModelProvider;
        assert publicationProvider != null;
        this.publicationProvider = publicationProvider;
        assert statsProvider != null;
        this.statsProvider = statsProvider;
        assert toolbarFactoryProvider != null;
        this.toolbarFactoryProvider = toolbarFactoryProvider;
        assert externalLinkProvider != null;
        this.externalLinkProvider = externalLinkProvider;
    }

    public static MembersInjector<AbstractReaderActivity> create(Provider<ReaderConfig> readerModelProvider,
                                                                 Provider<ProcessListener> publicationProvider,
                                                                 Provider<ShareListener> statsProvider,
                                                                 Provider<MenuProvider> toolbarFactoryProvider,
                                                                 Provider<ShareChecker> externalLinkProvider) {
        // Factory that returns the same object the constructor builds, typed as MembersInjector.
        return new ReaderActivityMembersInjector2(readerModelProvider, publicationProvider, statsProvider
                , toolbarFactoryProvider, externalLinkProvider);
    }

    @Override
    public void injectMembers(AbstractReaderActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Must run before the activity's onCreate, which uses toolbarFactory to build the menu
        // builder.
        instance.readerModel = readerModelProvider.get();
        instance.issueManager = publicationProvider.get();
        instance.statsReporter = statsProvider.get();
        instance.toolbarFactory = toolbarFactoryProvider.get();
        instance.externalLinkHandler = externalLinkProvider.get();
    }

    /**
     * Sets only readerModel, leaving the other four fields as they are.
     */
    public static void injectReaderModel(AbstractReaderActivity instance, Provider<ReaderConfig> readerModelProvider) {
        instance.readerModel = readerModelProvider.get();
    }

    public static void injectIssueManager(AbstractReaderActivity instance, Provider<ProcessListener> publicationProvider) {
        instance.issueManager = publicationProvider.get();
    }

    public static void injectStatsReporter(AbstractReaderActivity instance, Provider<ShareListener> statsProvider) {
        instance.statsReporter = statsProvider.get();
    }

    public static void injectToolbarFactory(AbstractReaderActivity instance,
                                            Provider<MenuProvider> toolbarFactoryProvider) {
        instance.toolbarFactory = toolbarFactoryProvider.get();
    }

    public static void injectExternalLinkHandler(AbstractReaderActivity instance,
                                                 Provider<ShareChecker> externalLinkProvider) {
        instance.externalLinkHandler = externalLinkProvider.get();
    }
}

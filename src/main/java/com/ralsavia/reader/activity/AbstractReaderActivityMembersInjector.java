package com.ralsavia.reader.activity;

import dagger.MembersInjector;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.image.MenuProvider;
import javax.inject.Provider;

/**
 * Fills the five injected fields of AbstractReaderActivity, in the order of create's providers.
 */
public final class AbstractReaderActivityMembersInjector implements MembersInjector<AbstractReaderActivity> {
    private final Provider<ReaderConfig> readerModel;
    private final Provider<ProcessListener> issueManager;
    private final Provider<ShareListener> statsReporter;
    private final Provider<MenuProvider> toolbarFactory;
    private final Provider<ShareChecker> externalLinkHandler;

    public AbstractReaderActivityMembersInjector(Provider<ReaderConfig> readerModel, Provider<ProcessListener> issueManager,
            Provider<ShareListener> statsReporter, Provider<MenuProvider> toolbarFactory, Provider<ShareChecker> externalLinkHandler) {
        this.readerModel = readerModel;
        this.issueManager = issueManager;
        this.statsReporter = statsReporter;
        this.toolbarFactory = toolbarFactory;
        this.externalLinkHandler = externalLinkHandler;
    }

    public static MembersInjector<AbstractReaderActivity> create(Provider<ReaderConfig> readerModel,
            Provider<ProcessListener> issueManager, Provider<ShareListener> statsReporter,
            Provider<MenuProvider> toolbarFactory, Provider<ShareChecker> externalLinkHandler) {
        return new AbstractReaderActivityMembersInjector(readerModel, issueManager, statsReporter, toolbarFactory, externalLinkHandler);
    }

    @Override
    public void injectMembers(AbstractReaderActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.readerModel = readerModel.get();
        instance.issueManager = issueManager.get();
        instance.statsReporter = statsReporter.get();
        instance.toolbarFactory = toolbarFactory.get();
        instance.externalLinkHandler = externalLinkHandler.get();
    }
}

/*
 * Fills a PPFolioReaderActivity's injected fields from six providers it keeps from construction.
 * On injectMembers, five providers go to the static inject methods of
 * ReaderActivityMembersInjector2, which set the fields shared by reader activities. The reader
 * config and folio navigator are then written straight into this activity's settings and
 * folioNavigator fields.
 */
package com.ralsavia.reader.activity.folioreader;

import com.ralsavia.reader.activity.ReaderActivityMembersInjector2;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.image.MenuProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PPFolioReaderActivityMembersInjector implements MembersInjector<PPFolioReaderActivity> {
  private final Provider<ReaderConfig> readerModelProvider;

  private final Provider<ProcessListener> publicationProvider;

  private final Provider<ShareListener> statsProvider;

  private final Provider<MenuProvider> toolbarFactoryProvider;

  private final Provider<ShareChecker> externalLinkProvider;

  private final Provider<FolioNavigator> folioNavigatorProvider;

  /**
   * The asserts check for null providers only when the JVM runs with assertions enabled. Otherwise
   * a null provider is stored and fails later, at get().
   */
  public PPFolioReaderActivityMembersInjector(Provider<ReaderConfig> readerModelProvider, Provider<ProcessListener> publicationProvider, Provider<ShareListener> statsProvider, Provider<MenuProvider> toolbarFactoryProvider, Provider<ShareChecker> externalLinkProvider, Provider<FolioNavigator> folioNavigatorProvider) {  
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
    assert folioNavigatorProvider != null;
    this.folioNavigatorProvider = folioNavigatorProvider;
  }

  /**
   * Static factory that takes the same arguments as the constructor.
   */
  public static MembersInjector<PPFolioReaderActivity> create(Provider<ReaderConfig> readerModelProvider, Provider<ProcessListener> publicationProvider, Provider<ShareListener> statsProvider, Provider<MenuProvider> toolbarFactoryProvider, Provider<ShareChecker> externalLinkProvider, Provider<FolioNavigator> folioNavigatorProvider) {  
	  return new PPFolioReaderActivityMembersInjector(readerModelProvider, publicationProvider, statsProvider, toolbarFactoryProvider, externalLinkProvider, folioNavigatorProvider);
  }

  @Override
  @SuppressWarnings("all")
  public void injectMembers(PPFolioReaderActivity instance) {
    // A null activity fails at once with a clear message instead of failing inside the first
    // inject call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }        
    ReaderActivityMembersInjector2.injectReaderModel(instance, readerModelProvider);
    ReaderActivityMembersInjector2.injectIssueManager(instance, publicationProvider);
    ReaderActivityMembersInjector2.injectStatsReporter(instance, statsProvider);
    ReaderActivityMembersInjector2.injectToolbarFactory(instance, toolbarFactoryProvider);
    ReaderActivityMembersInjector2.injectExternalLinkHandler(instance, externalLinkProvider);
    // readerModelProvider is read a second time here for settings. Whether settings gets the same
    // object as the shared reader model depends on that provider's scope.
    instance.settings = readerModelProvider.get();    
    instance.folioNavigator = folioNavigatorProvider.get();    
  }


}

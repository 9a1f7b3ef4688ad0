/*
 * Dagger members injector for PPReaderView: injectMembers fills the view's linkHandler field with
 * a fresh get() from the ShareChecker provider, and create is the static factory that wraps a
 * given provider.
 */
package com.ralsavia.reader.view;

import com.ralsavia.reader.download.ShareChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PPReaderViewMembersInjector implements MembersInjector<PPReaderView> {
  private final Provider<ShareChecker> linkHandlerProvider;

  public PPReaderViewMembersInjector(Provider<ShareChecker> linkHandlerProvider) {
    this.linkHandlerProvider = linkHandlerProvider;
  }

  public static MembersInjector<PPReaderView> create(Provider<ShareChecker> linkHandlerProvider) {
    return new PPReaderViewMembersInjector(linkHandlerProvider);
  }

  @Override
  public void injectMembers(PPReaderView instance) {
    // A null instance is refused before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.linkHandler = linkHandlerProvider.get();
  }
}

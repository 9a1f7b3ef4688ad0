/*
 * Implements Dagger's MembersInjector for FolioWebViewClient: injectMembers sets the
 * package-visible linkHandler field from the provider. shouldOverrideUrlLoading calls
 * linkHandler.canShare for each URL, so injection must happen before the client handles
 * navigation.
 */
package com.ralsavia.reader.view.folio;

import dagger.MembersInjector;

import com.ralsavia.reader.download.ShareChecker;

import javax.inject.Provider;

public final class WebViewClientMembersInjector implements MembersInjector<FolioWebViewClient> {

  private final Provider<ShareChecker> linkHandlerProvider;

  public WebViewClientMembersInjector(final Provider<ShareChecker> linkHandlerProvider) {
    // Checked only when Java assertions are enabled.
    assert linkHandlerProvider != null;
    this.linkHandlerProvider = linkHandlerProvider;
  }

  public static MembersInjector<FolioWebViewClient> create(
      final Provider<ShareChecker> linkHandlerProvider) {
    return new WebViewClientMembersInjector(linkHandlerProvider);
  }

  @Override
  public void injectMembers(final FolioWebViewClient instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.linkHandler = linkHandlerProvider.get();
  }
}

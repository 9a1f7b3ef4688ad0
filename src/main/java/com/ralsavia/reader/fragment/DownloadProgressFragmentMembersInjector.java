/*
 * Sets the package-private urlBuilder field of a DownloadProgressFragment to the KeyBuilder
 * supplied by a Provider, following Dagger's MembersInjector contract; this has to happen before
 * the fragment's view is created, since updateDisplay uses urlBuilder to build the cover key.
 */
package com.ralsavia.reader.fragment;

import com.ralsavia.reader.util.KeyBuilder;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DownloadProgressFragmentMembersInjector implements MembersInjector<DownloadProgressFragment> {
  private final Provider<KeyBuilder> urlBuilderProvider;

  public DownloadProgressFragmentMembersInjector(Provider<KeyBuilder> urlBuilderProvider) {
    // The assert only runs when assertions are enabled; if they are off, a null provider fails
    // later in injectMembers.
    assert urlBuilderProvider != null;
    this.urlBuilderProvider = urlBuilderProvider;
  }

  public static MembersInjector<DownloadProgressFragment> create(
      Provider<KeyBuilder> urlBuilderProvider) {
    return new DownloadProgressFragmentMembersInjector(urlBuilderProvider);
  }

  @Override
  public void injectMembers(DownloadProgressFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Gets a KeyBuilder from the provider on each injection; whether fragments share one depends
    // on the provider's scope.
    instance.urlBuilder = urlBuilderProvider.get();
  }
}

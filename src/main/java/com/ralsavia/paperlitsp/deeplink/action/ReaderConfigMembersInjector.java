/*
 * Fills the two injectable fields of a WebContentAction by taking a fresh value from each provider
 * on every injectMembers call and assigning it straight to the field, so those fields must stay
 * non-private. The static create method only forwards to the constructor.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReaderConfigMembersInjector implements MembersInjector<WebContentAction> {
  private final Provider<ShareListener> readerProvider;
  private final Provider<AppConfiguration2> configurationProvider;

  public ReaderConfigMembersInjector(
      Provider<ShareListener> readerProvider,
      Provider<AppConfiguration2> configurationProvider) {
    // The asserts only run when assertions are enabled. Without them, a null provider shows up
    // later as a NullPointerException when injectMembers calls get on it.
    assert readerProvider != null;
    this.readerProvider = readerProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  public static MembersInjector<WebContentAction> create(
      Provider<ShareListener> readerProvider,
      Provider<AppConfiguration2> configurationProvider) {
    return new ReaderConfigMembersInjector(readerProvider, configurationProvider);
  }

  @Override
  public void injectMembers(WebContentAction instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navigator = readerProvider.get();
    instance.configuration = configurationProvider.get();
  }
}

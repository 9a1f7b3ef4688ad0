/*
 * Fills the navigator field of a ContactUsAction by asking the held Provider when injectMembers
 * runs; execute later uses that navigator for both of its navigation calls.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.reader.download.ShareListener;

public final class ContactUsActionMembersInjector implements dagger.MembersInjector<ContactUsAction> {
  private final javax.inject.Provider<ShareListener> navigatorProvider;

  public ContactUsActionMembersInjector(javax.inject.Provider<ShareListener> navigatorProvider) {
    // The assert only fires when the JVM runs with assertions enabled; otherwise a null provider
    // is stored and the first injection fails on get.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static dagger.MembersInjector<ContactUsAction> create(
      javax.inject.Provider<ShareListener> navigatorProvider) {
    return new ContactUsActionMembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(ContactUsAction instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navigator = navigatorProvider.get();
  }
}

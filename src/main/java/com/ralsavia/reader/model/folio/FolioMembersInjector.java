/*
 * Fills the folioLoader field of a PPIssueFolio from a FolioLoader provider, in the form Dagger's
 * MembersInjector expects; create is a static factory for the same constructor.
 */
package com.ralsavia.reader.model.folio;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FolioMembersInjector implements MembersInjector<PPIssueFolio> {

   private final Provider<FolioLoader> parserProvider;

  public FolioMembersInjector(Provider<FolioLoader> parserProvider) {
    assert parserProvider != null;
    this.parserProvider = parserProvider;
  }

  public static MembersInjector<PPIssueFolio> create(Provider<FolioLoader> parserProvider) {
    return new FolioMembersInjector(parserProvider);
  }

  @Override
  public void injectMembers(PPIssueFolio instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, after a null instance has been rejected.
    instance.folioLoader = parserProvider.get();
  }
}

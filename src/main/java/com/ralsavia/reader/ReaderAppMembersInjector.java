/*
 * Dagger members injector for ReaderApplication that keeps two providers and, on injectMembers,
 * fills two of the application's fields from them. create is a static factory that just calls the
 * constructor.
 */
package com.ralsavia.reader;

import dagger.MembersInjector;

import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;
import com.ralsavia.reader.util.AuthorizationHandler;

import javax.inject.Provider;

public final class ReaderAppMembersInjector implements MembersInjector<ReaderApplication> {
	
	  private final Provider<AuthorizationHandler> loggerProvider;
	  private final Provider<UrlPPBTBroadcastReceiver> receiverProvider;

	  public ReaderAppMembersInjector(Provider<AuthorizationHandler> loggerProvider , Provider<UrlPPBTBroadcastReceiver> receiverProvider) {
	    // assert runs only when assertions are enabled; otherwise a null provider goes unnoticed
	    // until injectMembers calls it.
	    assert loggerProvider != null;
	    this.loggerProvider = loggerProvider;
	    assert receiverProvider != null;
	    this.receiverProvider = receiverProvider;
	  }

	  public static MembersInjector<ReaderApplication> create(Provider<AuthorizationHandler> loggerProvider,Provider<UrlPPBTBroadcastReceiver> receiverProvider) {
	    return new ReaderAppMembersInjector(loggerProvider , receiverProvider );
	  }

	  @Override
	  public void injectMembers(ReaderApplication instance) {
	    if (instance == null) {
	      throw new NullPointerException("Cannot inject members into a null reference");
	    }
	    // Assigns the fields directly, so urlHandler and browserUrlReceiver must be visible from
	    // this package; each call asks each provider anew.
	    instance.urlHandler = loggerProvider.get() ;
	    instance.browserUrlReceiver = receiverProvider.get();
	  }

}

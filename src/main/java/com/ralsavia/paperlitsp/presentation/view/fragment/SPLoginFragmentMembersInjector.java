/*
 * Fills the reader field of SPLoginFragment with the ShareListener taken from the provider passed
 * to create or to the constructor. A null fragment is rejected with NullPointerException before
 * the provider is asked.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import dagger.MembersInjector;

import com.ralsavia.reader.download.ShareListener;

import javax.inject.Provider;

/**
 * Calls the provider once per injectMembers and assigns the result to
 * SPLoginFragment.reader (declared in BaseFragment2).
 */
public final class SPLoginFragmentMembersInjector implements MembersInjector<SPLoginFragment> {
  private final Provider<ShareListener> shareListenerProvider;

  public SPLoginFragmentMembersInjector(Provider<ShareListener> shareListenerProvider) {  
    // Checked only when assertions are enabled; otherwise a null provider is stored and fails on
    // the first injection.
    assert shareListenerProvider != null;
    this.shareListenerProvider = shareListenerProvider;
  }

  public static MembersInjector<SPLoginFragment> create(Provider<ShareListener> shareListenerProvider) {  
      return new SPLoginFragmentMembersInjector(shareListenerProvider);
  }

  @Override
  public void injectMembers(SPLoginFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.reader = shareListenerProvider.get();
  }
}

/*
 * Sets the ShareChecker on a ReaderGestureListener from a Provider, which is the dagger
 * MembersInjector pattern for field injection.
 */
package com.ralsavia.reader.view.gesture;

import dagger.MembersInjector;

import com.ralsavia.reader.download.ShareChecker;

import javax.inject.Provider;

public final class ReaderGestureListener_MembersInjector implements MembersInjector<ReaderGestureListener> {
  private final Provider<ShareChecker> linkHandlerProvider;

  public ReaderGestureListener_MembersInjector(Provider<ShareChecker> linkHandlerProvider) {  
    assert linkHandlerProvider != null;
    this.linkHandlerProvider = linkHandlerProvider;
  }

  public static MembersInjector<ReaderGestureListener> create(Provider<ShareChecker> linkHandlerProvider) {  
    return new ReaderGestureListener_MembersInjector(linkHandlerProvider);
  }

  @Override
  public void injectMembers(ReaderGestureListener instance) {  
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.linkHandler = linkHandlerProvider.get();
  }
}

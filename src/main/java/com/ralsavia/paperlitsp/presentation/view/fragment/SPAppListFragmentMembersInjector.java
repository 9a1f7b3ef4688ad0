/*
 * Holds two providers and, on each injectMembers call, writes one value from each into
 * SPAppListFragment. Construction only stores the providers, and every injection calls each get
 * once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import dagger.MembersInjector;

import com.ralsavia.paperlitsp.presentation.presenter.ContentListPresenter;
import com.ralsavia.reader.download.ShareListener;

import javax.inject.Provider;

/**
 * Dagger members injector for SPAppListFragment: reader (declared in BaseFragment2), then presenter.
 */
public final class SPAppListFragmentMembersInjector implements MembersInjector<SPAppListFragment> {
  private final Provider<ShareListener> shareListenerProvider;

  private final Provider<ContentListPresenter> presenterProvider;

  public SPAppListFragmentMembersInjector(Provider<ShareListener> shareListenerProvider,
      Provider<ContentListPresenter> presenterProvider) {
    this.shareListenerProvider = shareListenerProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory that forwards to the constructor and returns a new injector each time.
   */
  public static MembersInjector<SPAppListFragment> create(Provider<ShareListener> shareListenerProvider,
      Provider<ContentListPresenter> presenterProvider) {
    return new SPAppListFragmentMembersInjector(shareListenerProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SPAppListFragment instance) {
    // A null target is refused before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If this get throws, presenter stays unset.
    instance.reader = shareListenerProvider.get();
    instance.presenter = presenterProvider.get();
  }
}

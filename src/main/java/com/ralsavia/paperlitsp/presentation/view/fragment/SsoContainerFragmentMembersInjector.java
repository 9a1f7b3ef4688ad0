/*
 * Dagger members injector for SsoContainerFragment that holds three providers. On each
 * injectMembers call it writes one value from each provider into the fragment's package-private
 * presenter fields. create forwards to the constructor, whose asserts check for null providers
 * only when assertions are enabled.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SsoContainerFragmentMembersInjector implements MembersInjector<SsoContainerFragment> {
  private final Provider<ProductListView> viewProvider;

  private final Provider<SsoLoginPresenter> ssoPresenterProvider;

  private final Provider<SignInPresenter> profilePresenterProvider;

  public SsoContainerFragmentMembersInjector(
      Provider<ProductListView> viewProvider,
      Provider<SsoLoginPresenter> ssoPresenterProvider,
      Provider<SignInPresenter> profilePresenterProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert ssoPresenterProvider != null;
    this.ssoPresenterProvider = ssoPresenterProvider;
    assert profilePresenterProvider != null;
    this.profilePresenterProvider = profilePresenterProvider;
  }

  public static MembersInjector<SsoContainerFragment> create(
      Provider<ProductListView> viewProvider,
      Provider<SsoLoginPresenter> ssoPresenterProvider,
      Provider<SignInPresenter> profilePresenterProvider) {
    return new SsoContainerFragmentMembersInjector(
        viewProvider, ssoPresenterProvider, profilePresenterProvider);
  }

  @Override
  public void injectMembers(SsoContainerFragment instance) {
    // A null target throws before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = viewProvider.get();
    instance.ssoPresenter = ssoPresenterProvider.get();
    // profilePresenterProvider supplies a SignInPresenter, stored in the field named
    // sectionPresenter.
    instance.sectionPresenter = profilePresenterProvider.get();
  }
}

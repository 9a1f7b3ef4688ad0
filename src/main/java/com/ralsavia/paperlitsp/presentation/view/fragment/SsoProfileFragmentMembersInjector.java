/*
 * Dagger members injector for SSOProfileFragment that holds five providers. On each injectMembers
 * call, each provider is asked for one value, which goes into one package-visible field. create
 * forwards its arguments to the constructor in the same order.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.reader.util.image.BitmapLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SsoProfileFragmentMembersInjector implements MembersInjector<SSOProfileFragment> {
  private final Provider<ImageLoader> serviceProvider;

  private final Provider<AppConfiguration2> configProvider;

  private final Provider<BitmapLoader> utilProvider;

  private final Provider<PurchaseResult> domainProvider;

  private final Provider<PurchasePresenter> presenterProvider;

  public SsoProfileFragmentMembersInjector(
      Provider<ImageLoader> serviceProvider,
      Provider<AppConfiguration2> configProvider,
      Provider<BitmapLoader> utilProvider,
      Provider<PurchaseResult> domainProvider,
      Provider<PurchasePresenter> presenterProvider) {
    // These null checks run only with assertions enabled. Otherwise a null provider surfaces as a
    // NullPointerException when injectMembers calls get().
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert utilProvider != null;
    this.utilProvider = utilProvider;
    assert domainProvider != null;
    this.domainProvider = domainProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SSOProfileFragment> create(
      Provider<ImageLoader> serviceProvider,
      Provider<AppConfiguration2> configProvider,
      Provider<BitmapLoader> utilProvider,
      Provider<PurchaseResult> domainProvider,
      Provider<PurchasePresenter> presenterProvider) {
    return new SsoProfileFragmentMembersInjector(
        serviceProvider, configProvider, utilProvider, domainProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SSOProfileFragment instance) {
    // A null fragment is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider names differ from field names: serviceProvider fills imageLoader, utilProvider
    // fills drawableProvider with a BitmapLoader, and domainProvider fills userRepository with a
    // PurchaseResult.
    instance.imageLoader = serviceProvider.get();
    instance.configuration = configProvider.get();
    instance.drawableProvider = utilProvider.get();
    instance.userRepository = domainProvider.get();
    instance.presenter = presenterProvider.get();
  }
}

/*
 * Dagger Factory that exposes a NativeHomePresenter as NativeHomeView. Each get asks the presenter
 * provider and returns its result unchanged through AppModule.bindNativeHomeView, so the view
 * handed out is the presenter object itself.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.di.NativeHomePresenter;
import com.ralsavia.paperlitsp.di.NativeHomeView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSubscriptionFactory implements Factory<NativeHomeView> {
  private final AppModule module;
  /**
   * Consulted on every get; sharing across gets depends on that provider alone.
   */
  private final Provider<NativeHomePresenter> provider;

  public ProvideSubscriptionFactory(AppModule module, Provider<NativeHomePresenter> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public NativeHomeView get() {
    return Preconditions.checkNotNull(
        module.bindNativeHomeView(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NativeHomeView> create(
      AppModule module, Provider<NativeHomePresenter> provider) {
    return new ProvideSubscriptionFactory(module, provider);
  }
}

/*
 * Dagger Factory for CouponRedeemer; each get calls AppModule.provideView and so returns a newly
 * built CouponRedeemer.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideViewFactory implements Factory<CouponRedeemer> {
  private final AppModule module;

  public ProvideViewFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CouponRedeemer get() {
    // A null from provideView would end in NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CouponRedeemer> create(AppModule module) {
    return new ProvideViewFactory(module);
  }
}

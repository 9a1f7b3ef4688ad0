/*
 * Dagger Factory for ProductListView; each get calls AppModule.provideViewPager, which builds a
 * new NewsstandTemplateResolver.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.presentation.view.ProductListView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidePagerFactory implements Factory<ProductListView> {
  private final AppModule module;

  public ProvidePagerFactory(AppModule module) {
    // Enforced only when assertions are on; otherwise a null module surfaces as
    // NullPointerException inside get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ProductListView get() {
    return Preconditions.checkNotNull(
        module.provideViewPager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductListView> create(AppModule module) {
    return new ProvidePagerFactory(module);
  }
}

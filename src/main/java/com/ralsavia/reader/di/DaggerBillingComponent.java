/*
 * Builds a small graph that produces a CacheManager from a CacheHolder module through
 * CacheProviderFactory. The provider is wrapped in DoubleCheck, so repeated getBilling calls on
 * one component return the same instance, created on the first call.
 */
package com.ralsavia.reader.di;

import static dagger.internal.Preconditions.checkNotNull;

import com.ralsavia.reader.di2.CacheHolder;
import com.ralsavia.reader.di2.CacheProviderFactory;
import com.ralsavia.reader.util.cache.CacheManager;

import javax.inject.Provider;

public final class DaggerBillingComponent implements BillingComponent {
  private Provider<CacheManager> billingProvider;

  private DaggerBillingComponent(BillingComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static BillingComponentBuilder builder() {
    return new BillingComponentBuilder();
  }

  private void initialize(final BillingComponentBuilder builder) {

    this.billingProvider =
        dagger.internal.DoubleCheck.provider(CacheProviderFactory.create(builder.moduleHolder));
  }

  @Override
  public CacheManager getBilling() {
    return billingProvider.get();
  }

  public static final class BillingComponentBuilder {
    private CacheHolder moduleHolder;

    private BillingComponentBuilder() {}

    /**
     * Building without setBillingModule throws IllegalStateException. A null module is rejected
     * earlier, by checkNotNull in the setter.
     */
    public BillingComponent build() {
      if (moduleHolder == null) {
        throw new IllegalStateException(CacheHolder.class.getCanonicalName() + " must be set");
      }
      return new DaggerBillingComponent(this);
    }

    public BillingComponentBuilder setBillingModule(CacheHolder billingModule) {
      this.moduleHolder = checkNotNull(billingModule);
      return this;
    }
  }
}

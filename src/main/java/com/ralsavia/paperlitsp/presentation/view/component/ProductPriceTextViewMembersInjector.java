/*
 * Dagger members injector that writes a BillingSPService from its provider into
 * ProductPriceTextView's billingService field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.billing.services.BillingSPService;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills ProductPriceTextView's billingService.
 */
public final class ProductPriceTextViewMembersInjector implements MembersInjector<ProductPriceTextView> {
  private final Provider<BillingSPService> billingServiceProvider;

  public ProductPriceTextViewMembersInjector(Provider<BillingSPService> billingServiceProvider) {
    this.billingServiceProvider = billingServiceProvider;
  }

  public static MembersInjector<ProductPriceTextView> create(Provider<BillingSPService> billingServiceProvider) {
    return new ProductPriceTextViewMembersInjector(billingServiceProvider);
  }

  @Override
  public void injectMembers(ProductPriceTextView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Replaces whatever billingService held, including a value given through setBillingService
    // before this call.
    instance.billingService = billingServiceProvider.get();
  }
}

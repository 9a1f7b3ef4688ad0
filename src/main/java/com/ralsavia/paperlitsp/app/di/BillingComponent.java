/*
 * Billing component type that adds nothing beyond BillingInjector's declared methods.
 */
package com.ralsavia.paperlitsp.app.di;

import com.ralsavia.billing.BillingInjector;

public interface BillingComponent extends BillingInjector {
}

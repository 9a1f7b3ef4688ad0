package com.ralsavia.reader.billing;

/**
 * Factory for {@link DefaultPurchaseValidator}: one shared factory, a new validator on each get().
 */
public final class BillingProviders implements dagger.internal.Factory<DefaultPurchaseValidator> {

	private static final BillingProviders INSTANCE = new BillingProviders();

	@Override
	public DefaultPurchaseValidator get() {
		return new DefaultPurchaseValidator();
	}

	public static dagger.internal.Factory<DefaultPurchaseValidator> provider() {
		return INSTANCE;
	}
}
